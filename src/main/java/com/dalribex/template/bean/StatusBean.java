/*
 * Code and message fields that every server reply bean here inherits.
 */
package com.dalribex.template.bean;

public class StatusBean {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
