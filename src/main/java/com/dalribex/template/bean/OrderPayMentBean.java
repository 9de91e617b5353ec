/*
 * Reply of both the personal and company payment requests, which share this shape; fields a
 * response leaves out stay null.
 */
package com.dalribex.template.bean;

public class OrderPayMentBean extends StatusBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    /**
     * tn sits beside a group of app-payment parameters from appid to wx_package; all are strings,
     * and none are parsed here.
     */
    public static class DataEntity {
        private String tn;
        private String sign;
        private String appid;
        private String noncestr;
        private String partnerid;
        private String prepayid;
        private String timestamp;
        private String wx_package;

        public String getTn() {
            return tn;
        }

        public String getSign() {
            return sign;
        }

        public String getAppid() {
            return appid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getWx_package() {
            return wx_package;
        }
    }
}
