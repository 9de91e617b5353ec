/*
 * Reply of the user lookup request, carrying the account balance as a string beside code and
 * message.
 */
package com.dalribex.template.bean;

public class MemberUserInfoBean extends StatusBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String remainMoney;

        public String getRemainMoney() {
            return remainMoney;
        }
    }
}
