/*
 * Callback run once initialization has succeeded; it has no failure path.
 */
package com.obvifen.sdk.core.protocol;

/**
 * 初始化回调
 */
public interface IQdInitCallback {

    void success();
}
