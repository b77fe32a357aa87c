/*
 * Estimates the notch length in pixels by choosing a vendor-specific probe from the lowercased
 * Build.BRAND. One lazily created instance serves all calls, and it keeps no state, so every call
 * probes again. Each probe catches its own failures and falls back to false, zero or the given
 * default. An unknown brand or a failed lookup therefore yields 0.
 */
package com.obvifen.sdk.feature.floatwindow.orientation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Locale;

public class NotchSupport {
    private static final String TAG = "NotchSupport";

    /**
     * The JVM initialises this holder once, on the first getInstance call, so the instance is
     * created only when first needed.
     */
    private static class NotchSupportHolder {
        private static NotchSupport instance = new NotchSupport();
    }

    public static NotchSupport getInstance() {
        return NotchSupport.NotchSupportHolder.instance;
    }

    public float getNotchLength(Context context){
        Log.d(TAG, "Build.VERSION.SDK_INT < 28");
        String brand = Build.BRAND.toLowerCase(Locale.getDefault());
        switch (brand) {
            case "huawei":
                if (hasNotchInScreenEMUI(context)) {
                    // Index 1 is the notch height. If the reflective call fails, the {0, 0}
                    // default makes this 0.
                    return getNotchSizeEMUI(context)[1];
                }
                break;
            case "xiaomi":
                Log.d("xiaomiliuhai", "xiaomiliuhai");
                int notchHeight = 0;
                //通过系统属性获取，是否是刘海屏手机
                if (getNotchMIUI("ro.miui.notch", 0) == 1) {
                    int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                    Log.d("xiaomiliuhai", "resourceId="+resourceId);
                    if (resourceId > 0) {
                        //根据资源ID获取响应的尺寸值
                        notchHeight = context.getResources().getDimensionPixelSize(resourceId);
                        Log.d("xiaomiliuhai", "xiaomiliuhai result="+notchHeight);
                    }
                }
                // Returns the status bar height as the notch length, or 0 when the property is not
                // 1 or the dimen is missing.
                return notchHeight;
            case "vivo":
                if (hasNotchAtVivo(context)) {
                    // A fixed 100 dp converted to pixels, for example 263 at density 2.625.
                    return dp2px(context, 100);
                }
                break;
            case "oppo":
                if (context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
                    // A fixed pixel value, returned without density scaling.
                    return 324;
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * 判断是否有刘海
     *
     * @return 有：true 没有：false
     */
    private boolean hasNotchInScreenEMUI(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class c = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = c.getMethod("hasNotchInScreen");
            // The method is invoked as static, so the passed receiver is ignored. Because the
            // finally block returns ret, any throwable is dropped and the result is false.
            ret = (boolean) get.invoke(c);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }
    /**
     * 获取刘海尺寸：width、height
     * int[0]值为刘海宽度 int[1]值为刘海高度
     *
     * @return
     */
    private int[] getNotchSizeEMUI(Context context) {
        // The default is returned whenever the reflective call fails, because the return in
        // finally discards the exception.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class c = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = c.getMethod("getNotchSize");
            ret = (int[]) get.invoke(c);
        } catch (ClassNotFoundException e) {
            Log.e("test", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "getNotchSize Exception");
        } finally {
            return ret;
        }
    }
    /**
     * 通过系统属性获取,是否是刘海屏手机
     *
     * @param key
     * @param defaultValue
     * @return
     */
  @SuppressLint("PrivateApi")
    private int getNotchMIUI(String key, int defaultValue) {
        Class systemPropertiesClass = null;
        try {
            systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getInt = systemPropertiesClass.getMethod("getInt", String.class, int.class);
            // getInt returns the property parsed as int, or defaultValue when it is absent. Any
            // reflection failure also ends in defaultValue.
            return (int) getInt.invoke(null, key, defaultValue);
        } catch (Exception e) {
            Log.e("MainActivity", "Platform error: " + e.toString());
            return defaultValue;
        }
    }



    /**
     * A feature flag passed unchanged to FtFeature.isFeatureSupport.
     */
    private static final int VIVO_NOTCH = 0x00000020;//是否有刘海


    /**
     * 判断 vivo 是否有刘海屏
     * boolean FtFeature.isFeatureSupport(int)
     *
     * @return 有：true 没有：false
     */
    @SuppressWarnings("WeakerAccess")
    @SuppressLint("PrivateApi")
    private boolean hasNotchAtVivo(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class c = cl.loadClass("android.util.FtFeature");
            Method get = c.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(c, VIVO_NOTCH);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtVivo Exception");
        } finally {
            return ret;
        }
    }


    private int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5f before the cast rounds to the nearest pixel: 100 dp at density 2.625 gives
        // 262.5 + 0.5, which is 263.
        return (int) (dp * scale + 0.5f);
    }

}
