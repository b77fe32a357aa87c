/*
 * Immutable event holding the answer as Object because it may be a UserCenterBean or a
 * RegisterBean, so check its type before casting.
 */
package com.obvifen.sdk.entity.eventbus;

/**
 * EventBus event: a login or register answer (UserCenterBean or RegisterBean), success or not, for
 * CallbackManager.onLoginResult.
 */
public class LoginCompleteWrap {
    private Object userCenterBean;

    public LoginCompleteWrap(Object userCenterBean) {
        this.userCenterBean = userCenterBean;
    }

    public Object getUserCenterBean() {
        return userCenterBean;
    }
}
