package com.obvifen.sdk.entity.eventbus;

/**
 * EventBus event: CheckFloatwinStatus stored the float-window switches; CallbackManager downloads the replacement images.
 */
public class CheckFloatwinWrap {
}
