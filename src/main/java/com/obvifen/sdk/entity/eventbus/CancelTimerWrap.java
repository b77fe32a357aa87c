package com.obvifen.sdk.entity.eventbus;

/**
 * EventBus event: a phone-code request failed, so the register pages stop their code countdown.
 */
public class CancelTimerWrap {
}
