/*
 * Builds a new map of the parameters sent with GDT requests. The game and channel ids come from
 * QdSdkConfig, and the device field from InfoConfig.sqliteImei, read each time the method is
 * called.
 */
package com.obvifen.sdk.core.plugin.gdt.utils;

import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Function: 广点通接口请求参数
 */
public class RequestParamsUtils {

    /**
     * 广点通接口参数：game_id、channel_id、device
     */
    public static Map<String, String> getGDTParams() {
        Map<String, String> params = new HashMap<>();
        params.put("game_id", QdSdkConfig.getgGameId());
        params.put("channel_id", QdSdkConfig.getgChannelId());
        params.put("device", InfoConfig.sqliteImei);
        return params;
    }
}
