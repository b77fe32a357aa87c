package com.obvifen.sdk.entity.eventbus;

/**
 * EventBus event: an account was chosen in find password; ViewManager shows the reset-password page.
 */
public class FindPasswordResetWrap {
}
