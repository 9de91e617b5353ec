package com.dalribex.template.bean;

public class ReletWeekOrderBean {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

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
