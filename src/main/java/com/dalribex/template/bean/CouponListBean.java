/*
 * Reply shape of the coupon list request: the inherited code and message, a page number, and a
 * list of coupons whose fields are all strings.
 */
package com.dalribex.template.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, and so are both nested classes, so the whole tree can travel in Bundle arguments;
 * CouponListDialogFragment reads it under "couponlistbean".
 */
public class CouponListBean extends StatusBean implements Serializable {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity implements Serializable {
        private String pageNumber;
        private List<ListEntity> list;

        public String getPageNumber() {
            return pageNumber;
        }

        public List<ListEntity> getList() {
            return list;
        }

        public static class ListEntity implements Serializable {
            private String id;
            /**
             * Parsed with Double.valueOf when a coupon is picked, so it must be numeric text or
             * empty.
             */
            private String money;
            private String isUse;
            private String name;
            private String startDate;
            private String endDate;

            public String getId() {
                return id;
            }

            public String getMoney() {
                return money;
            }

            public String getIsUse() {
                return isUse;
            }

            public String getName() {
                return name;
            }

            public String getStartDate() {
                return startDate;
            }

            public String getEndDate() {
                return endDate;
            }
        }
    }
}
