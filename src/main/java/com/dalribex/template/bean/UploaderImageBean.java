/*
 * Upload reply whose relativePath CommonUtil.loadNetImageOption prefixes with the image server
 * base when it does not start with http.
 */
package com.dalribex.template.bean;

public class UploaderImageBean extends StatusBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String relativePath;

        public String getRelativePath() {
            return relativePath;
        }
    }
}
