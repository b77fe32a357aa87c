/*
 * Fans each SDK call out to a fixed list of plugins, so the SDK can hold one IPlugin and still
 * reach all of them. The list is built once in the constructor and holds only a QdPlugin. Every
 * method loops over it in insertion order and passes the same arguments to each plugin. Nothing is
 * caught, so an exception from one plugin ends the loop and later plugins miss that call.
 */
package com.obvifen.plugin_interface;

import android.content.Context;

import com.obvifen.sdk.core.plugin.IPlugin;
import com.obvifen.sdk.core.plugin.gdt.QdPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 插件管理：持有本 SDK 的插件，把 SDK 的每个调用转给它们
 */
public class PluginManager extends IPlugin {

    private final List<IPlugin> mPlugins = new ArrayList<IPlugin>();

    /**
     * Adding a plugin here is the only way for it to receive calls; the list is never changed
     * afterwards.
     */
    public PluginManager() {
        mPlugins.add(new QdPlugin());
    }

    @Override
    public void onCreate(Context context, Map<String, String> params) {
        for (IPlugin plugin : mPlugins) {
            plugin.onCreate(context, params);
        }
    }

    @Override
    public void register(Map<String, String> params) {
        for (IPlugin plugin : mPlugins) {
            plugin.register(params);
        }
    }

    @Override
    public void login(Map<String, String> params) {
        for (IPlugin plugin : mPlugins) {
            plugin.login(params);
        }
    }

    @Override
    public void logout() {
        for (IPlugin plugin : mPlugins) {
            plugin.logout();
        }
    }

    @Override
    public void checkOrderStatus(Map<String, String> params) {
        for (IPlugin plugin : mPlugins) {
            plugin.checkOrderStatus(params);
        }
    }

    @Override
    public void onResume() {
        for (IPlugin plugin : mPlugins) {
            plugin.onResume();
        }
    }

    @Override
    public void onPause() {
        for (IPlugin plugin : mPlugins) {
            plugin.onPause();
        }
    }

    @Override
    public void onRestart() {
        for (IPlugin plugin : mPlugins) {
            plugin.onRestart();
        }
    }

    @Override
    public void onDestroy() {
        for (IPlugin plugin : mPlugins) {
            plugin.onDestroy();
        }
    }
}
