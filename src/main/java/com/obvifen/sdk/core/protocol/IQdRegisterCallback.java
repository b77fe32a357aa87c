/*
 * Callback run once registration has succeeded; it receives the new uid.
 */
package com.obvifen.sdk.core.protocol;

/**
 * 注册回调
 */
public interface IQdRegisterCallback {

    void success(String uid);
}
