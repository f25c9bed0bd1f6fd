/*
 * Status answer from the app server, a numeric code and a message; ApiService.addSuggestions
 * returns it for feedback uploads.
 */
package com.jalnetro.solarterms.entity;

public class Codeentity {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "Codeentity{code=" + code + ", msg='" + msg + "'}";
    }
}
