/*
 * Holds one coupon's fields through plain getters and setters; amounts and closeTime stay strings
 * as received, while use is local selection state.
 */
package com.obvifen.sdk.entity;

/**
 * 优惠券：支付界面和优惠券列表使用。
 * closeTime is in seconds; valid "0" marks a coupon that can't be used; use marks the chosen one.
 */
public class Coupon {

    private String couponId;
    /**
     * Seconds kept as text, so callers must parse it before comparing it or formatting it as a
     * date.
     */
    private String closeTime;
    /**
     * Amounts are kept as text, so any arithmetic needs parsing first, and a non-numeric value
     * fails at that point rather than here.
     */
    private String couponLimitMoney;
    private String couponMoney;
    private String name;
    private String valid;
    /**
     * Defaults to false, and nothing here keeps only one coupon marked, so whoever marks one must
     * clear the others.
     */
    private boolean use;
    private int itemId;

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public String getCouponLimitMoney() {
        return couponLimitMoney;
    }

    public void setCouponLimitMoney(String couponLimitMoney) {
        this.couponLimitMoney = couponLimitMoney;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(String couponMoney) {
        this.couponMoney = couponMoney;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public boolean isUse() {
        return use;
    }

    public void setUse(boolean use) {
        this.use = use;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }
}
