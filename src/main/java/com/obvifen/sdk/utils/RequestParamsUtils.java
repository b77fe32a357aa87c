/*
 * Builds the parameter maps that SDK requests and the float-window page are sent with, reading
 * game, channel and version values from QdSdkConfig, device fields from InfoConfig and the current
 * user from UserConfig. Every call returns a new HashMap stamped with the current time in whole
 * seconds. The float-window map may also get a ticket, which RequestUtils.buildSign makes from the
 * map and the login key.
 */
package com.obvifen.sdk.utils;

import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.core.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口请求公共参数
 */
public class RequestParamsUtils {

    /**
     * 每个请求都带的参数: game, channel, sdk and app versions and the device fields of InfoConfig.
     * A new map each call, so the caller may add to it. imei, serialnumber and client_uid are not
     * here: the requests add them after the ticket.
     */
    public static Map<String, String> getBaseCommonParams() {
        // HashMap takes null values, so a config field that is still null is stored as null here
        // and does not throw.
        Map<String, String> params = new HashMap<>();
        params.put("game_id", QdSdkConfig.getgGameId());
        params.put("channel_id", QdSdkConfig.getgChannelId());
        params.put("sdk_version", QdSdkConfig.CONSTANT_SDK_VERSION);
        params.put("svn_version", QdSdkConfig.CONSTANT_SVN_VERSION);
        params.put("package_name", InfoConfig.packageName);
        params.put("app_ver", InfoConfig.appVer);
        params.put("androidid", InfoConfig.androidId);
        params.put("deviceid", InfoConfig.deviceId);
        params.put("mac", InfoConfig.macAddress);
        params.put("oaid", InfoConfig.OAID);
        params.put("network_type", InfoConfig.networkType);
        params.put("system_version", InfoConfig.systemVersion);
        params.put("device_type", InfoConfig.deviceType);
        // The time is in epoch seconds, and integer division drops the milliseconds: 12,345,678 ms
        // gives "12345".
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }

    /**
     * 悬浮窗页面参数: FloatWindowView joins them as the web page's query (key=value&...).
     */
    public static Map<String, String> getFloatWindowParams() {
        // This map is built in the same way as the base map, but it holds the user's name, uid and
        // auid in place of the device fields.
        Map<String, String> params = new HashMap<>();
        params.put("game_id", QdSdkConfig.getgGameId());
        params.put("channel_id", QdSdkConfig.getgChannelId());
        params.put("plat_user_name", UserConfig.getInstance().getmCurrentUsername());
        params.put("uid", UserConfig.getInstance().getmUid());
        params.put("auid", UserConfig.getInstance().getmAuid());
        params.put("orientation", QdSdkConfig.getgOrientation());
        params.put("sdk_version", QdSdkConfig.CONSTANT_SDK_VERSION);
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        // The ticket is added only when StringUtils accepts the login key; without one, the map
        // has no ticket entry at all.
        if (StringUtils.isStringValid(QdSdkConfig.getgLoginKey())) {
            // buildSign gets the map as it stands at this point, with the eight entries above and
            // no ticket yet. Any entry put after this line is not part of what was signed.
            params.put("ticket", RequestUtils.buildSign(params, QdSdkConfig.getgLoginKey()));
        }
        return params;
    }
}
