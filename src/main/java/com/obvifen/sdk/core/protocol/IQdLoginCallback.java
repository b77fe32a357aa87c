/*
 * Login result callback: success carries the login data, failure carries a message.
 */
package com.obvifen.sdk.core.protocol;

import com.obvifen.sdk.core.entity.LoginCallbackBean;

/**
 * 登录回调
 */
public interface IQdLoginCallback {

    void success(LoginCallbackBean bean);

    void fail(String msg);
}
