/*
 * Carries a game's pay request through plain getters and setters; money is an int, so only whole
 * yuan are possible, and 6 becomes 600 in the order request.
 */
package com.obvifen.sdk.entity;

/**
 * 支付参数：游戏调用 QdSdkManager.pay 时传入。
 * money is in yuan; the order request sends it times 100. type and couponId start as the empty
 * string, so a game that leaves them unset still pays.
 */
public class PayInfoBean {

    private int money;
    private String type = "";
    /**
     * item_desc and ext start as null, unlike type and couponId, so code that reads them must
     * handle null.
     */
    private String item_desc;
    private String ext;
    private String couponId = "";

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getItem_desc() {
        return item_desc;
    }

    public void setItem_desc(String item_desc) {
        this.item_desc = item_desc;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }
}
