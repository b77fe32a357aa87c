package com.obvifen.sdk.entity.eventbus;

/**
 * EventBus event: ViewManager starts the real-name step of the login chain.
 */
public class CheckRealNameAuthWrap {
}
