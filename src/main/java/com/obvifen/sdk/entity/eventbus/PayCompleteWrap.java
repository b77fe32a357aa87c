/*
 * Immutable event carrying the result code as an int, so a string status such as "9000" must be
 * parsed before the event is built.
 */
package com.obvifen.sdk.entity.eventbus;

/**
 * EventBus event: the pay channel's result code (Alipay's resultStatus: 9000 paid, 6001 cancelled,
 * ...) for CallbackManager.onPayResult.
 */
public class PayCompleteWrap {
    private int code;

    public PayCompleteWrap(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
