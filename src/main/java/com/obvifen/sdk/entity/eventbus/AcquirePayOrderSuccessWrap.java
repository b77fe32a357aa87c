/*
 * Immutable event pairing a pay type with its order object. chargeBean is typed Object, so a
 * receiver must cast it, and must check payType first because the object is null for
 * "no_money_pay".
 */
package com.obvifen.sdk.entity.eventbus;

/**
 * An order from Charge: the pay type (the charge ac, or "no_money_pay") and its ChargeBean (null
 * for "no_money_pay").
 */
public class AcquirePayOrderSuccessWrap {
    private String payType;
    private Object chargeBean;

    public AcquirePayOrderSuccessWrap(String payType, Object chargeBean) {
        this.payType = payType;
        this.chargeBean = chargeBean;
    }

    public String getPayType() {
        return payType;
    }

    public Object getChargeBean() {
        return chargeBean;
    }

    @Override
    public String toString() {
        return "AcquirePayOrderSuccessWrap{" +
               "payType='" + payType + '\'' +
               ", chargeBean=" + chargeBean +
               '}';
    }
}
