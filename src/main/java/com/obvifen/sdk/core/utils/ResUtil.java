/*
 * Looks up resource ids by name at run time through Resources.getIdentifier in the app's own
 * package, and each public method fixes the resource type. The result is 0 when no resource of
 * that name and type exists, so callers must check it before use.
 */
package com.obvifen.sdk.core.utils;

import android.content.Context;

/**
 * 按名称获取资源 id
 */
public class ResUtil {

    public static int getId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getResId(context, name, "drawable");
    }

    public static int getLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getStyleId(Context context, String name) {
        return getResId(context, name, "style");
    }

    private static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
