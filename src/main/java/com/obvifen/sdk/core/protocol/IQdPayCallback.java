/*
 * Payment result callback: success has no data, failure carries a message.
 */
package com.obvifen.sdk.core.protocol;

/**
 * 支付回调
 */
public interface IQdPayCallback {

    void success();

    void fail(String msg);
}
