/*
 * Base plugin type whose reporting hooks for register, login, logout and order status only write a
 * debug log, and whose lifecycle hooks do nothing; subclasses override the ones they need and call
 * super to keep that log line.
 */
package com.obvifen.sdk.core.plugin;

import android.content.Context;

import com.orhanobut.logger.Logger;

import java.util.Map;

public class IPlugin {

    /**
     * 注册事件上报
     */
    public void register(Map<String, String> params) {
        Logger.d(this + " plugin use register");
    }

    /**
     * 登录事件上报
     */
    public void login(Map<String, String> params) {
        Logger.d(this + " plugin use login");
    }

    /**
     * 登出事件上报
     */
    public void logout() {
        Logger.d(this + " plugin use logout");
    }


    /**
     * 查询订单状态
     */
    public void checkOrderStatus(Map<String, String> params) {
        Logger.d(this + " plugin use checkOrderStatus ");
    }

    public void onCreate(Context context, Map<String, String> params) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRestart() {
    }

    /**
     * Name, version and description all default to an empty string rather than null.
     */
    public String getName() {
        return "";
    }

    public String getVersion() {
        return "";
    }

    public String getDescription() {
        return "";
    }
}
