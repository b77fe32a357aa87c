/*
 * Callback run once logout has succeeded; it has no failure path.
 */
package com.obvifen.sdk.core.protocol;

/**
 * 登出回调
 */
public interface IQdLogoutCallback {

    void success();
}
