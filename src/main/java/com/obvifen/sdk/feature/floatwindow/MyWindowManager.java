/*
 * Holds the single floating button in static fields and adds it to, or removes it from, the window
 * manager of the context passed in. createFloatWindow builds a view only when none is held, and
 * either starts it at a fresh position or, once openWebEdit has stored savedWindowParams, re-adds
 * it with those params. removeFloatWindow destroys the ad and clears the reference, which is all
 * isWindowShowing checks.
 */
package com.obvifen.sdk.feature.floatwindow;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.obvifen.sdk.core.config.QdSdkConfig;

public class MyWindowManager {
    


    /**
     * 小悬浮窗View的实例
     */
    private static FloatWindowView floatWindow;

    /**
     * 小悬浮窗View的参数
     */
    public static LayoutParams floatWindowParams;

    //微端缓存的小悬浮 windowParams
    public static LayoutParams savedWindowParams;
    /**
     * 用于控制在屏幕上添加或移除悬浮窗
     */
    private static WindowManager windowManager;

    /**
     * ActivityManager 实例
     */
    private static ActivityManager mActivityManager;

    /**
     * 创建一个小悬浮窗。初始位置为屏幕的左侧中间位置。
     *
     * @param context 上下文
     */
    public static void createFloatWindow(Context context) {

        WindowManager windowManager = getWindowManager(context);
        Log.e("loginfloat","loginfloat");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        // A call while a button is held does nothing, including no ad.
        if (floatWindow == null) {
            floatWindow = new FloatWindowView(context);
            // Fresh params are built when either field is null; only openWebEdit sets
            // savedWindowParams, so the button starts at the default spot until the web page has
            // been opened once.
            if (floatWindowParams == null || savedWindowParams ==null ) {
                floatWindowParams = new LayoutParams();
                floatWindowParams.type = LayoutParams.TYPE_APPLICATION;
                floatWindowParams.format = PixelFormat.RGBA_8888;
                // FLAG_NOT_FOCUSABLE with FLAG_NOT_TOUCH_MODAL lets keys and touches outside the
                // button reach the windows behind it.
                floatWindowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                        |LayoutParams.FLAG_NOT_TOUCH_MODAL
                        |LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        |LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        |LayoutParams.FLAG_FULLSCREEN;
                floatWindowParams.gravity = Gravity.START | Gravity.TOP;

                // The size comes from the statics set by the FloatWindowView constructor just
                // above.
                floatWindowParams.width = FloatWindowView.mViewWidth;
                floatWindowParams.height = FloatWindowView.mViewHeight;
                floatWindowParams.y = getInitialFloatY(context);
                floatWindowParams.x = 40;

                floatWindow.setParams(floatWindowParams);
                windowManager.addView(floatWindow, floatWindowParams);
            } else {
                floatWindow.setParams(savedWindowParams);
                windowManager.addView(floatWindow, savedWindowParams);
            }
            int isFloatAdOpen = QdSdkConfig.getgFloatWindowAdSwitch();
            // The ad shows only when the switch is 1 and it has not shown since the service's
            // timer last started; setting isCloseWeb first makes later buttons skip it.
            if (isFloatAdOpen == 1
                    && !FloatWindowService.isCloseWeb) {
                FloatWindowService.isCloseWeb = true;
                String url = QdSdkConfig.getgFloatWindowAdStr();
                floatWindow.showAd(url);


            }
        }



    }

    /**
     * 计算悬浮窗初始的y坐标：屏幕高度的一半减去40
     *
     * @param context
     * @return
     */
    private static int getInitialFloatY(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Half the screen height minus 40 px; a 1920 px tall screen gives 920.
        return metrics.heightPixels / 2 - 40;
    }

    /**
     * 将小悬浮窗从屏幕上移除。
     *
     * @param context 上下文
     */
    public static void removeFloatWindow(Context context) {
        if (floatWindow != null) {
            // destroyAd runs first so the pending auto-close message goes with the ad.
            floatWindow.destroyAd();
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(floatWindow);
            // Clearing the reference makes isWindowShowing false and lets the next
            // createFloatWindow build a new view.
            floatWindow = null;
        }
    }

    /**
     * 是否有小悬浮窗显示在屏幕上。
     *
     * @return 有悬浮窗显示在屏幕上返回true，没有的话返回false。
     */
    public static boolean isWindowShowing() {
        return floatWindow != null;
    }


    /**
     * 返回传入的上下文的WindowManager，每次都重新获取，不沿用之前上下文(可能已销毁)的WindowManager。
     *
     * @param context 上下文
     * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
     */
    private static WindowManager getWindowManager(Context context) {
        // Fetched anew on each call from the given context, though the result is also kept in the
        // static field.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager;
    }

    /**
     * 如果ActivityManager还未创建，则创建一个新的ActivityManager返回。否则返回当前已创建的ActivityManager。
     *
     * @param context 上下文
     * @return ActivityManager的实例。
     */
    private static ActivityManager getActivityManager(Context context) {
        if (mActivityManager == null) {
            mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
        return mActivityManager;
    }

}
