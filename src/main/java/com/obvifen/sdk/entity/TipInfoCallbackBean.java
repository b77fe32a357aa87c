/*
 * Immutable pair of a tip flag and its text, set once in the constructor and never changed, since
 * there are no setters.
 */
package com.obvifen.sdk.entity;

/**
 * 登录成功后的提示信息
 */
public class TipInfoCallbackBean {

    private int hasTip;
    private String tipInfo;

    public TipInfoCallbackBean(int hasTip, String tipInfo) {
        this.hasTip = hasTip;
        this.tipInfo = tipInfo;
    }

    public int getHasTip() {
        return hasTip;
    }

    public String getTipInfo() {
        return tipInfo;
    }
}
