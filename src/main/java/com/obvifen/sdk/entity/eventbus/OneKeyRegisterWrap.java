package com.obvifen.sdk.entity.eventbus;

/**
 * EventBus event: one-key register finished; ViewManager closes the dialog.
 */
public class OneKeyRegisterWrap {
}
