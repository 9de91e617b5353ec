/*
 * Reply of the order detail request: one order's identifiers, car position, status, timestamps,
 * pricing and discounts, car model, plate and image, with every value kept as a string.
 */
package com.dalribex.template.bean;

public class OrderDetailBean extends StatusBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String id;
        private String vehicleid;
        /**
         * The car position is text, and these two strings fit
         * ReturnAreaActivity.skipToReturnAreaActivity, which also takes lat and lon as strings.
         */
        private String carlat;
        private String carlon;
        /**
         * The status is text, so compare it with equals, not ==.
         */
        private String orderstatus;
        /**
         * Date strings in the yyyy-MM-dd HH:mm:ss form can be shortened by
         * CommonUtil.timeToMonthDayDateStamp; any other text comes back unchanged.
         */
        private String chargingstartdate;
        private String ordertime;
        private String controlpassword;
        private String discountminmoney;
        private String discountmileagemoney;
        private String mileage;
        private String isevent;
        private String minConsumptionType;
        private String minConsumption;
        /**
         * Money values are text; a price handed to CouponListDialogFragment as strActualPayPrice
         * must be numeric or empty, since it goes through Double.valueOf.
         */
        private String orderprice;
        private String enterpriseOrderprice;
        private String modelname;
        private String platenumber;
        /**
         * May be a relative path; CommonUtil.loadNetImageOption adds the image server base to
         * anything not starting with http.
         */
        private String imgurl;
        private String createdate;
        private String returnvehicledate;
        private String rentParkPosition;

        public String getId() {
            return id;
        }

        public String getVehicleid() {
            return vehicleid;
        }

        public String getCarlat() {
            return carlat;
        }

        public String getCarlon() {
            return carlon;
        }

        public String getOrderstatus() {
            return orderstatus;
        }

        public String getChargingstartdate() {
            return chargingstartdate;
        }

        public String getOrdertime() {
            return ordertime;
        }

        public String getControlpassword() {
            return controlpassword;
        }

        public String getDiscountminmoney() {
            return discountminmoney;
        }

        public String getDiscountmileagemoney() {
            return discountmileagemoney;
        }

        public String getMileage() {
            return mileage;
        }

        public String getIsevent() {
            return isevent;
        }

        public String getMinConsumptionType() {
            return minConsumptionType;
        }

        public String getMinConsumption() {
            return minConsumption;
        }

        public String getOrderprice() {
            return orderprice;
        }

        public String getEnterpriseOrderprice() {
            return enterpriseOrderprice;
        }

        public String getModelname() {
            return modelname;
        }

        public String getPlatenumber() {
            return platenumber;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getCreatedate() {
            return createdate;
        }

        public String getReturnvehicledate() {
            return returnvehicledate;
        }

        public String getRentParkPosition() {
            return rentParkPosition;
        }
    }
}
