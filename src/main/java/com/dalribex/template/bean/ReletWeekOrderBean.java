/*
 * Reply of the week-order relet request, carrying the id of the order it returns beside code and
 * message.
 */
package com.dalribex.template.bean;

public class ReletWeekOrderBean extends StatusBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String orderId;

        public String getOrderId() {
            return orderId;
        }
    }
}
