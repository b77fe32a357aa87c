package com.obvifen.sdk.entity.eventbus;

/**
 * EventBus event: login or register succeeded; ViewManager starts the bind-phone step of the login chain.
 */
public class CheckBindPhoneWrap {
}
