/*
 * Reply of the navigation position request: a name, an address, a point list, several coordinate
 * pairs and a radius, all as strings except msource.
 */
package com.dalribex.template.bean;

import java.util.List;

public class NavPositionBean extends StatusBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The one int field, so it reads 0 rather than null when never assigned.
         */
        private int msource;
        private String branchAddress;
        private String name;
        private List<ListBean> list;
        /**
         * vlng/vlat and mlng/mlat are separate pairs, each kept as text, so callers must parse
         * them before building a map coordinate.
         */
        private String vlng;
        private String vlat;
        private String mlng;
        private String mlat;
        /**
         * The radius is also text and needs parsing before any distance math.
         */
        private String radius;
        private String latitude;
        private String longitude;
        private String parktype;

        public int getMsource() {
            return msource;
        }

        public String getBranchAddress() {
            return branchAddress;
        }

        public String getName() {
            return name;
        }

        public List<ListBean> getList() {
            return list;
        }

        public String getVlng() {
            return vlng;
        }

        public String getVlat() {
            return vlat;
        }

        public String getMlng() {
            return mlng;
        }

        public String getMlat() {
            return mlat;
        }

        public String getRadius() {
            return radius;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getParktype() {
            return parktype;
        }

        /**
         * One point of the list, with latitude and longitude as strings, read in list order.
         */
        public static class ListBean {
            private String latitude;
            private String longitude;

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }
        }
    }
}
