/*
 * Immutable event carrying only the new account's uid as a string, set once in the constructor.
 */
package com.obvifen.sdk.entity.eventbus;

/**
 * EventBus event: a new account was registered; CallbackManager hands its uid to the game's
 * register callback.
 */
public class RegisterSuccessWrap {
    private String uid;

    public RegisterSuccessWrap(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
