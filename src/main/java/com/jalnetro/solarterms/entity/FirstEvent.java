package com.jalnetro.solarterms.entity;

/**
 * EventBus message; "MyFragment" asks the 我的 tab to reload the profile.
 */
public class FirstEvent {
    private String mMsg;

    public FirstEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
