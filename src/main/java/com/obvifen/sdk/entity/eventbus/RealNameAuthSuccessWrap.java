package com.obvifen.sdk.entity.eventbus;

/**
 * EventBus event: a real-name check outside login and pay succeeded; ViewManager returns to the previous page.
 */
public class RealNameAuthSuccessWrap {
}
