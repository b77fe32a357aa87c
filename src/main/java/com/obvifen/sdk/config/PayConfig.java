/*
 * Process-wide store of pay-page settings that later screens read: the channel switches from the
 * pay-channel answer, the real-name and anti-addiction status from the pre-pay check, and the
 * current coupon answer. Each setter overwrites the stored value, with no merging. The channel
 * modes start open, so every channel shows before any answer arrives.
 */
package com.obvifen.sdk.config;

import com.obvifen.sdk.entity.net.AndroidPayChannelBean;
import com.obvifen.sdk.entity.net.CouponBean;

/**
 * 支付配置：
 * 1.后台下发的支付渠道开关（登录成功后请求 AndroidPayChannel）
 * 2.支付前校验返回的实名、防沉迷状态（ChargeAuthenticate）
 * 3.当前支付可用的优惠券列表（CouponApi）
 */
public class PayConfig {

    /**
     * The Weixin H5 flag counts as on only when it equals this value; 0 or 2 both leave H5 off.
     */
    private static final int PAY_MODE_OPEN = 1;

    private static PayConfig sPayConfig;

    /**
     * Channel modes: 0 hides that channel on the pay page. Every channel shows until the
     * pay-channel answer says otherwise.
     */
    private int mAlipayMode = PAY_MODE_OPEN;
    private int mWeixinPayMode = PAY_MODE_OPEN;
    private int mUnionpayMode = PAY_MODE_OPEN;
    // 微信是否走H5支付
    private boolean mWeixinPayH5 = false;

    // 实名认证状态
    private int mRealNameStatus;
    // 防沉迷状态
    private int mAntiAddictionStatus;

    /**
     * Null until CouponApi stores an answer; PayActivity then shows no coupon part.
     */
    private CouponBean mCouponBean;

    private PayConfig() {

    }

    public static PayConfig getInstance() {
        if (sPayConfig == null) {
            sPayConfig = new PayConfig();
        }
        return sPayConfig;
    }

    /**
     * 保存后台下发的支付渠道配置。An answer without message (an error code) keeps the modes as
     * they are.
     */
    public void setPayChannelConfig(AndroidPayChannelBean bean) {
        AndroidPayChannelBean.MessageBean message = bean.getMessage();
        // With no message, all four settings, the H5 flag included, keep their earlier values.
        if (message == null) {
            return;
        }
        // The three modes are copied as sent, with no range check; only weixin_h5 is turned into a
        // boolean.
        mAlipayMode = message.getZhifubao();
        mWeixinPayMode = message.getWeixin();
        mUnionpayMode = message.getYinlian();
        mWeixinPayH5 = message.getWeixin_h5() == PAY_MODE_OPEN;
    }

    public int getmAlipayMode() {
        return mAlipayMode;
    }

    public int getmWeixinPayMode() {
        return mWeixinPayMode;
    }

    public int getmUnionpayMode() {
        return mUnionpayMode;
    }

    public boolean isWeixinPayH5() {
        return mWeixinPayH5;
    }

    public void setmRealNameStatus(int mRealNameStatus) {
        this.mRealNameStatus = mRealNameStatus;
    }

    public void setmAntiAddictionStatus(int mAntiAddictionStatus) {
        this.mAntiAddictionStatus = mAntiAddictionStatus;
    }

    public CouponBean getCouponBean() {
        return mCouponBean;
    }

    /**
     * Passing null returns the store to its no-coupon state.
     */
    public void setCouponBean(CouponBean couponBean) {
        this.mCouponBean = couponBean;
    }
}
