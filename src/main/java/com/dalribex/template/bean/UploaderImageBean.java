package com.dalribex.template.bean;

public class UploaderImageBean {
    private String code;
    private DataEntity data;

    public String getCode() {
        return code;
    }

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
