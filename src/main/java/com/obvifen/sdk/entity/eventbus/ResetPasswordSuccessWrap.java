package com.obvifen.sdk.entity.eventbus;

/**
 * EventBus event: the password was reset; ViewManager shows the login page.
 */
public class ResetPasswordSuccessWrap {
}
