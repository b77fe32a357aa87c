/*
 * Drives the example game on the JVM: builds GameActivity, treats the activity it starts as the
 * permission prompt and grants what was asked, then registers, pays, uploads a role and logs out.
 * After each step it prints which SDK view is on top. SDK work runs off the main thread and posts
 * back, so every step is followed by runLooper before printPage reads the dialog. The backend
 * starts first and stops last, so every request in between has a server.
 */
package com.obvifen.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.QdSdkManager;
import com.obvifen.sdk.core.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;

import standin.BackendServer;

/**
 * Runs the example game under Robolectric against the stand-in backend on this machine: starts the
 * game, answers the permission prompt as a user would, lets the main looper run, and prints the
 * SDK's page and each callback. It asserts nothing; it is a start, not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        // The system property must hold a URI: URI.create throws on null, and getPort() returns -1
        // when the URI names no port.
        BackendServer server = BackendServer.start(URI.create(System.getProperty("obvifen.domain")).getPort());
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();

        Intent prompt = shadowOf(game).getNextStartedActivity();
        // PermissionActivity reads its pending request from static fields, so building it from the
        // started intent in this same process is enough.
        PermissionActivity permissions = Robolectric.buildActivity(PermissionActivity.class, prompt).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(permissions).getLastRequestedPermission();
        System.out.println("[example] permission prompt, answered allow: " + String.join(", ", asked.requestedPermissions));
        shadowOf(permissions.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array holds only zeros, and PERMISSION_GRANTED is 0, so every asked permission
        // is reported granted, matching the grant above.
        permissions.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        runLooper(2000);
        printPage();

        System.out.println("[example] tap 一键注册 on the start screen");
        ShadowDialog.getLatestDialog().findViewById(R.id.onekeyregister).performClick();
        runLooper(2000);
        printPage();

        game.uploadRole();
        game.pay(6);
        runLooper(2000);
        printPage();

        System.out.println("[example] tap 注销");
        QdSdkManager.getInstance().logout();
        runLooper(500);
        controller.pause().stop().destroy();
        server.stop();
    }

    private static void printPage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String page = dialog == null || !dialog.isShowing() ? "none (the SDK's dialog is closed)"
                : ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).getClass().getSimpleName();
        System.out.println("[example] SDK page: " + page);
    }

    /**
     * The loop runs by wall clock: with millis 2000 the main queue is drained about 200 times, 10
     * ms apart, so tasks posted late from network threads still run.
     */
    private static void runLooper(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
