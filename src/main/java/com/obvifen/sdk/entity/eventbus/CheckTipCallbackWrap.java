/*
 * Immutable event holding the answer as Object, so a receiver must cast it to CheckTipBean before
 * reading it.
 */
package com.obvifen.sdk.entity.eventbus;

/**
 * EventBus event: CheckTips' answer (a CheckTipBean) for CallbackManager.doLoginAction.
 */
public class CheckTipCallbackWrap {
    private Object tipBean;

    public CheckTipCallbackWrap(Object tipBean) {
        this.tipBean = tipBean;
    }

    public Object getTipBean() {
        return tipBean;
    }
}
