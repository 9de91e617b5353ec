/*
 * Reply of the SMS login request: code, message and the user's profile fields, all strings.
 */
package com.dalribex.template.bean;

public class SmsLoginedBean extends StatusBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    /**
     * UserData.saveUserInfo stores only id, remainMoney and couponSize from here; gender, imgPath,
     * isCompany and identityApprove are saved only through their own UserData setters.
     */
    public static class DataEntity {
        private String id;
        private String gender;
        private String isCompany;
        private String identityApprove;
        private String imgPath;
        private String remainMoney;
        private String couponSize;

        public String getId() {
            return id;
        }

        public String getGender() {
            return gender;
        }

        public String getIsCompany() {
            return isCompany;
        }

        public String getIdentityApprove() {
            return identityApprove;
        }

        public String getImgPath() {
            return imgPath;
        }

        public String getRemainMoney() {
            return remainMoney;
        }

        public String getCouponSize() {
            return couponSize;
        }
    }
}
