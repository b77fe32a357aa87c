/*
 * Supplies a fixed channel id; the setter's empty body leaves it unchanged.
 */
package com.obvifen.sdk.core.config;

public class ReplaceConfig {

    private static String gChannelId = "29243";//当前渠道号
    /**
     * 获取渠道号
     */
    public static String getgChannelId() {
        return gChannelId;
    }

    /**
     * 设置渠道号（渠道号固定，调用不生效）
     */
    public static void setgChannelId(String channelId) {
    }
}
