/*
 * Polls every 500 ms on a Timer thread whether this app's package owns the top running task, and
 * keeps the floating button in step through MyWindowManager: created while the app is in front,
 * removed while another app is. All window work is posted to a Handler so it runs on the service's
 * main thread instead of the timer thread. The static flags are shared with FloatWindowView and
 * MyWindowManager. appContext must be set before anything can be shown. isCloseWeb limits the
 * floating ad to one showing per timer start.
 */
package com.obvifen.sdk.feature.floatwindow;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.obvifen.sdk.core.utils.RequestUtils;
import com.obvifen.sdk.entity.net.CheckFloatwinRedBean;
import com.obvifen.sdk.net.CheckFloatwinRed;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowService extends Service {


    /**
     * Created with the service, so it posts to the main looper; TimerTask.run executes on the
     * Timer's own thread.
     */
    private Handler handler = new Handler();
    public static boolean isFloatWebShowing = false;
    public static boolean canOpenFloat = true;
    public static boolean isCloseWeb = false; // 标识悬浮窗广告是否已显示过
    public Timer timer;                   // 定时器，定时进行检测当前应用是否处于前台
    public static Context appContext;     // 全局上下文

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Later start commands find the timer already running and change nothing, so isCloseWeb is
        // reset only when a new timer starts.
        if (timer == null) {
            timer = new Timer();
            isCloseWeb = false;
            // A delay of 0 makes the first check run at once.
            timer.scheduleAtFixedRate(new RefreshTask(), 0, 500);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
        timer = null;
        MyWindowManager.removeFloatWindow(appContext);
    }


    // 定时器将要执行的任务类
    class RefreshTask extends TimerTask {

        @Override
        public void run() {
            // 应用处于前台且未显示悬浮框时，显示悬浮框
            if (!isHome() && !MyWindowManager.isWindowShowing()) {
                // openWebEdit clears canOpenFloat and sets isFloatWebShowing while its web page is open.
                // This keeps the service from re-creating the button over that page.
                if (canOpenFloat == false) return;
                if (isFloatWebShowing == true) return;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 显示悬浮框并请求红点状态
                        MyWindowManager.createFloatWindow(appContext);
                        Log.e("float service", "float1" + isFloatWebShowing);
                        // Red-point status is requested every time the button is newly created.
                        RequestUtils.sendRequest(new CheckFloatwinRed(), CheckFloatwinRedBean.class);
                    }
                });

            } else if (isHome() && MyWindowManager.isWindowShowing()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 3 equals FloatWindowView's private TOP constant.
                        FloatWindowView.moveaction = 3;
                        MyWindowManager.removeFloatWindow(appContext);
                    }
                });
            }
        }

    }


    // 判断当前前台应用是否不是本应用
    private boolean isHome() {
        ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the one on top.
        List<ActivityManager.RunningTaskInfo> rti = activityManager.getRunningTasks(1);
        // With no appContext set the app is treated as not in front, so nothing is shown.
        if (appContext == null) {
            return true;
        }
        // An empty task list falls through and counts as not in front.
        if (!rti.isEmpty()) {
            ComponentName componentName = rti.get(0).topActivity;
            String current_pkgName = appContext.getPackageName();
            String topActivityPkgName = componentName.getPackageName();

            if (topActivityPkgName == null && current_pkgName == null) {
                return true;
            } else {
                // Returns true when the top activity's package differs from appContext's package.
                return !topActivityPkgName.equals(current_pkgName);
            }
        }
        return true;
    }
}
