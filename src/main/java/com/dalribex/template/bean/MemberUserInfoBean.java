package com.dalribex.template.bean;

public class MemberUserInfoBean {
    private String code;
    private DataEntity data;

    public String getCode() {
        return code;
    }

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
