/*
 * Shows short toasts from any thread once init has stored the application context and a
 * main-thread Handler. Both show methods check the context, then pass a Runnable to runOnMain.
 * runOnMain runs it at once on the main thread or posts it there from any other thread.
 * showWithLayout inflates the SDK's own toast layout and places it near the top of the screen.
 */
package com.obvifen.sdk.core.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.core.log.QdJvLog;

/**
 * toast 工具, CoreManager 初始化后使用
 */
public class ToastUtils {

    private static final String TAG = ToastUtils.class.getName();

    /**
     * Both fields are set together by init, and runOnMain is only reached after the sContext
     * check, so sHandler is never used before it exists.
     */
    private static Context sContext;
    private static Handler sHandler;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 普通提示
     */
    public static void show(final String msg) {
        if (sContext == null) {
            // Without init the message is only logged, so callers get neither a toast nor an
            // exception.
            QdJvLog.error(TAG, "ToastUtils 未初始化: " + msg);
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(sContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 带布局的提示(登录成功)
     */
    public static void showWithLayout(final String msg) {
        if (sContext == null) {
            QdJvLog.error(TAG, "ToastUtils 未初始化: " + msg);
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The null parent inflates the layout without attaching it anywhere, and the Toast
                // then takes the view.
                View view = LayoutInflater.from(sContext).inflate(R.layout.obvifen_core_toast, null);
                TextView text = view.findViewById(R.id.obvifen_core_toast_text);
                text.setText(msg);
                Toast toast = new Toast(sContext);
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                // Top and horizontally centred, shifted 100 pixels down from the top edge.
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
                toast.show();
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the toast is shown inline without waiting in the queue, while any
        // other thread must post because toasts need the main Looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sHandler.post(runnable);
        }
    }
}
