/*
 * Process-wide holder of the single IPlugin the SDK reports to. The holder class creates the
 * instance on the first getInstance(). getPlugin() returns null until init runs, and each init
 * replaces the previous plugin.
 */
package com.obvifen.sdk;

import com.obvifen.sdk.core.plugin.IPlugin;

/**
 * 持有 SDK 使用的插件（QdSdkManager.initPlugin 设置），各处上报与生命周期调用经 getPlugin() 转给它
 */
public class Plugins {

    private static class PluginsHolder {
        private static final Plugins instance = new Plugins();
    }

    public static Plugins getInstance() {
        return PluginsHolder.instance;
    }

    private IPlugin mPlugin;

    private Plugins() {
    }

    public void init(IPlugin plugin) {
        mPlugin = plugin;
    }

    public IPlugin getPlugin() {
        return mPlugin;
    }
}
