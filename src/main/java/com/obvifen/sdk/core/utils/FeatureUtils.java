/*
 * Debounce check: a click less than 1000 ms after lastClickTime counts as a mis-touch.
 */
package com.obvifen.sdk.core.utils;

/**
 * 功能相关工具
 */
public class FeatureUtils {

    /**
     * 两次点击的最小间隔(毫秒)
     */
    private static final long MIN_CLICK_INTERVAL = 1000;

    /**
     * 距上次有效点击不足间隔时为误触
     */
    public static boolean isMisTouch(long lastClickTime) {
        // Example: lastClickTime 10000 and now 10500 gives 500 < 1000, so it is a mis-touch. Only
        // the caller updates lastClickTime.
        return System.currentTimeMillis() - lastClickTime < MIN_CLICK_INTERVAL;
    }
}
