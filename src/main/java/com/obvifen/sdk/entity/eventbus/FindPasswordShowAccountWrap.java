package com.obvifen.sdk.entity.eventbus;

/**
 * EventBus event: PhoneApi got the accounts bound to a phone; ViewManager shows the account list.
 */
public class FindPasswordShowAccountWrap {
}
