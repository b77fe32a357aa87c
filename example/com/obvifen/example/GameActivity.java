/*
 * Plays the host game. onCreate builds four buttons, registers the login, logout and register
 * callbacks, then starts the SDK and its plugins; init's success callback is what calls login, so
 * login never runs before init succeeds. pay and uploadRole are public so a driver can call them
 * without clicks, and each lifecycle step is passed on to QdSdkManager. Every callback ends in
 * print.
 */
package com.obvifen.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obvifen.sdk.QdSdkManager;
import com.obvifen.sdk.core.entity.LoginCallbackBean;
import com.obvifen.sdk.core.protocol.IQdInitCallback;
import com.obvifen.sdk.core.protocol.IQdLoginCallback;
import com.obvifen.sdk.core.protocol.IQdLogoutCallback;
import com.obvifen.sdk.core.protocol.IQdPayCallback;
import com.obvifen.sdk.core.protocol.IQdRegisterCallback;
import com.obvifen.sdk.entity.PayInfoBean;
import com.obvifen.sdk.entity.RoleStatisticsInfoBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's part, and no more: it starts the SDK, logs in once init has succeeded, forwards its
 * lifecycle and offers pay, role upload, the float window and logout as a game's buttons would.
 */
public class GameActivity extends Activity {
    private static final String TAG = "Game";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        addButton(buttons, "支付 6 元", () -> pay(6));
        addButton(buttons, "上传角色", this::uploadRole);
        addButton(buttons, "悬浮窗", () -> QdSdkManager.getInstance().showFloatWindow());
        addButton(buttons, "注销", () -> QdSdkManager.getInstance().logout());
        setContentView(buttons);

        // The callbacks are set before init, so the login started from init's success already has
        // a listener.
        QdSdkManager sdk = QdSdkManager.getInstance();
        sdk.setCallback(new IQdLoginCallback() {
            @Override
            public void success(LoginCallbackBean bean) {
                print("login success: uid=" + bean.getUid() + " user=" + bean.getUserName());
            }

            @Override
            public void fail(String message) {
                print("login fail: " + message);
            }
        }, new IQdLogoutCallback() {
            @Override
            public void success() {
                print("logout success");
            }
        });
        sdk.setRegisterCallback(new IQdRegisterCallback() {
            @Override
            public void success(String uid) {
                print("register success: uid=" + uid);
            }
        });
        // Because init ends in login, a login result or failure is printed only after "init
        // success".
        sdk.init(this, "1001", "example-login-key", "示例游戏", "1", "1", "1", new IQdInitCallback() {
            @Override
            public void success() {
                print("init success");
                QdSdkManager.getInstance().login();
            }
        });
        // game_id repeats the id given to init above and is handed to initPlugin.
        Map<String, String> pluginParams = new HashMap<>();
        pluginParams.put("game_id", "1001");
        sdk.initPlugin(this, pluginParams);
    }

    /**
     * Builds one order for money and hands it to the SDK. item_desc is the same whatever money is,
     * and ext is "order-" plus the current milliseconds, so two calls in the same millisecond
     * carry the same ext.
     */
    public void pay(int money) {
        PayInfoBean payInfo = new PayInfoBean();
        payInfo.setMoney(money);
        payInfo.setItem_desc("60 钻石");
        payInfo.setExt("order-" + System.currentTimeMillis());
        QdSdkManager.getInstance().pay(payInfo, new IQdPayCallback() {
            @Override
            public void success() {
                print("pay success");
            }

            @Override
            public void fail(String message) {
                print("pay fail: " + message);
            }
        });
    }

    /**
     * Stores the role with setUserInfo before uploading it under "create_role", so the SDK holds
     * the same role the upload names.
     */
    public void uploadRole() {
        RoleStatisticsInfoBean role = new RoleStatisticsInfoBean();
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setServerId("s1");
        role.setServerName("一区");
        role.setRoleLevel("10");
        QdSdkManager.getInstance().setUserInfo(role);
        QdSdkManager.getInstance().uploadRoleInfo("create_role", role);
    }

    @Override
    protected void onResume() {
        super.onResume();
        QdSdkManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        QdSdkManager.getInstance().onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        QdSdkManager.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        // The SDK is told before super.onDestroy, the reverse of the other lifecycle methods here,
        // so its teardown runs while the activity is still alive.
        QdSdkManager.getInstance().onDestroy(this);
        super.onDestroy();
    }

    private void addButton(LinearLayout parent, String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        parent.addView(button);
    }

    /**
     * Writes to logcat and to stdout with a [game] prefix, so a console run shows the callbacks
     * next to the driver's [example] lines.
     */
    private static void print(String line) {
        Log.i(TAG, line);
        System.out.println("[game] " + line);
    }
}
