/*
 * Keeps the rectangle (x, y to maxX, maxY) that a floating view may be dragged within, and keeps
 * it current as the display rotates. The constructor creates and enables an
 * OrientationEventListener, then computes the bounds once. Each sensor event compares the display
 * rotation with the last one handled. Only when the rotation changes does it recompute the bounds
 * with setLimitXY and then notify the SensorCallback. Callers clamp drag positions with
 * getRealX/getRealY and pick a docking edge with getViewDirection, all reading the same public
 * fields.
 */
package com.obvifen.sdk.feature.floatwindow.orientation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.hardware.SensorManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * 屏幕方向监听 悬浮球限制矩形边界计算
 */

public class FloatViewLimit {

    private static final String TAG = "FloatViewLimit";
    /**
     * Notified only after the bounds have been recomputed, so the receiver already sees the new x,
     * y, maxX and maxY.
     */
    private SensorCallback mSensorCallback;
    private OrientationEventListener mOrientationEventListener;
    private WindowManager mWindowManager;
    /**
     * 悬浮球可滑动的最小内边距  也可理解为悬浮球可偏出屏幕的尺寸
     */
    public int x, y;
    /**
     * 悬浮球可滑动的最大内边距
     */
    public int maxX, maxY;

    /**
     * Notch length in pixels from NotchSupport, truncated from float and refreshed on every
     * setLimitXY call.
     */
    private int mNotchLength = 0;
    private Context mContext;
    /**
     * Last display rotation the listener acted on. Integer.MAX_VALUE matches no Surface.ROTATION_*
     * value, so the first sensor event always recomputes the bounds and fires the callback.
     */
    private int mRotation = Integer.MAX_VALUE;

    public FloatViewLimit(Context context, WindowManager windowManager, SensorCallback callback) {
        this.mContext = context;
        this.mWindowManager = windowManager;
        this.mSensorCallback = callback;
        initOrientationEventListener();
        startOrientationListener();
        setLimitXY();
    }

    /**
     * 开启屏幕方向监听
     */
    private void startOrientationListener() {
        if (mOrientationEventListener != null && mOrientationEventListener.canDetectOrientation()) {
            mOrientationEventListener.enable();
        } else {
            Log.e(TAG, "startOrientationListener fail");
        }
    }

    /**
     * 停止屏幕方向监听
     */
    public void stopOrientationListener() {
        // Public and called nowhere in this class, so sensor updates continue until the owner
        // calls it.
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
    }

    private void initOrientationEventListener() {
        mOrientationEventListener = new OrientationEventListener(mContext,
                SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // The sensor angle is ignored and only the display rotation decides, so tilts that
                // leave the rotation unchanged do nothing.
                int rotation = mWindowManager.getDefaultDisplay().getRotation();
                if (rotation != mRotation) {
                    setLimitXY();
                    mSensorCallback.changeOrientation();
                    // Recorded after the callback, so during the callback mRotation still holds
                    // the previous rotation.
                    mRotation = rotation;
                }
            }
        };
    }

    /**
     * 根据位移的x坐标 计算可偏移到屏幕的实际位置x
     *
     * @param xPointer x轴移动距离
     * @return
     */
    public int getRealX(int xPointer) {
        // Clamps into [x, maxX]. With x = 0 and maxX = 1080, -20 becomes 0, 1200 becomes 1080, and
        // values in between pass through unchanged.
        if (xPointer < x) {
            xPointer = x;
        } else if (xPointer > maxX) {
            xPointer = maxX;
        }
        return xPointer;
    }

    /**
     * 根据位移的y坐标 计算可偏移到屏幕的实际位置y
     *
     * @param yPointer y轴移动距离
     * @return
     */
    public int getRealY(int yPointer) {
        // Same clamp on [y, maxY]. In ROTATION_0 with an 80 px notch, y = 30 becomes 80.
        if (yPointer < y) {
            yPointer = y;
        } else if (yPointer > maxY) {
            yPointer = maxY;
        }
        return yPointer;
    }

    @SuppressLint("PrivateApi")
    private static String getNavBarOverride() {
        String navBarOverride = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // Reads the qemu.hw.mainkeys system property through the hidden SystemProperties
                // class. Any throwable, or an SDK below KITKAT, leaves null.
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                navBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return navBarOverride;
    }

    /**
     * 判断是否显示了虚拟导航栏。
     */
    public static boolean hasNavBar(Context context) {
        // 检测资源
        Resources res = context.getResources();
        // If the framework boolean exists, the property then overrides it: "1" forces false, "0"
        // forces true, and anything else, null included, keeps the resource value. Without the
        // resource, a device with no permanent menu key counts as having a bar.
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            //截取 判断是否存在虚拟NavigationBar
            String navBarOverride = getNavBarOverride();
            if ("1".equals(navBarOverride)) {
                hasNav = false;
            } else if ("0".equals(navBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else { // 不存在
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * 导航栏高度
     *
     * @param context
     * @return
     */
    public static int getNavigationBarHeight(Context context) {
        int resourceId = 0;
        if (hasNavBar(context)) {
            Resources rs = context.getResources();
            // Returns 0 when no bar is shown or the dimen is not found. Otherwise it returns the
            // system height plus 50, so 126 becomes 176.
            resourceId = rs.getIdentifier("navigation_bar_height", "dimen", "android");
            //在系统高度上增高50px
            return resourceId > 0 ? rs.getDimensionPixelSize(resourceId) + 50 : 0;
        }
        return 0;
    }

    /**
     * 计算出x，y的位移边界坐标
     */
    private void setLimitXY() {
        Log.e(TAG, "setLimitXY");
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics gives the whole display in the current rotation, including the system bar
        // areas, so width and height swap between portrait and landscape.
        mWindowManager.getDefaultDisplay().getRealMetrics(dm);
        int oWidth = dm.widthPixels;
        int oHeight = dm.heightPixels;
        mNotchLength = (int) NotchSupport.getInstance().getNotchLength(mContext);

        // The notch narrows at most one side per rotation: the top in ROTATION_0, the left in
        // ROTATION_90, the right in ROTATION_270, and none in ROTATION_180. For example, a
        // 1080x2340 panel with an 80 px notch in ROTATION_90 reads as 2340x1080 and gives x=80,
        // y=0, maxX=2340, maxY=1080.
        switch (mWindowManager.getDefaultDisplay().getRotation()) {
            //竖屏
            case Surface.ROTATION_0:
                Log.e(TAG, "setLimitXY 竖屏");
                x = 0;
                y = mNotchLength;
                maxX = oWidth;
                maxY = oHeight;
                break;
            //反向竖屏
            case Surface.ROTATION_180:
                Log.e(TAG, "setLimitXY 反向竖屏");
                x =  0;
                y =  0;
                maxX = oWidth;
                maxY = oHeight;
                break;
            //左横屏
            case Surface.ROTATION_90:
                Log.e(TAG, "setLimitXY 左横屏");
                x = mNotchLength;
                y = 0;
                maxX = oWidth;
                maxY = oHeight;
                break;
            //右横屏
            case Surface.ROTATION_270:
                Log.e(TAG, "setLimitXY 右横屏");
                x = 0;
                y = 0;
                maxX =  oWidth - mNotchLength;
                maxY = oHeight;
                break;

        }
    }

    @Override
    public @NonNull String toString() {
        return "x: " + x + " y: " + y + " maxX: " + maxX + " maxY: " + maxY;
    }

    /**
     * 根据悬浮球位置 计算 挂靠到上下左右那个边
     * @param x
     * @param y
     * @return
     */
    public Direction getViewDirection(int x, int y) {
        // The parameters shadow the fields, so this.x and this.y are the lower bounds. Squaring
        // lets a point outside the bounds compare by magnitude, so x = -30 gives 900.
        int left = x - this.x;
        int top = y - this.y;
        int right = maxX - x ;
        int bottom = maxY - y;

        int pow_left = left * left;
        int pow_top = top * top;
        int pow_right = right * right;
        int pow_bottom = bottom * bottom;

        int min_pow = Integer.MAX_VALUE;

        int[] arr = new int[]{pow_left, pow_top, pow_right, pow_bottom};
        for (int a : arr) {
            if (a < min_pow) {
                min_pow = a;
            }
        }

        // Ties go to the first match in the order LEFT, TOP, RIGHT, BOTTOM. With bounds
        // 0,0,1080,2340, the point (100, 1200) gives distances 100, 1200, 980 and 1140, so the
        // result is LEFT.
        if (min_pow == pow_left) {
            return Direction.LEFT;
        } else if (min_pow == pow_top) {
            return Direction.TOP;
        } else if (min_pow == pow_right) {
            return Direction.RIGHT;
        } else if (min_pow == pow_bottom) {
            return Direction.BOTTOM;
        }
        return Direction.LEFT;
    }

    public enum Direction {
        LEFT, RIGHT, TOP, BOTTOM
    }

}
