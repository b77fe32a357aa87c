/*
 * Gives the float tests a shared base, FloatTestCase, which clears MyWindowManager's static window
 * state and FloatWebView.instance before each test and destroys the float service afterwards.
 * startFloat puts the game on top of the task list, calls showFloatWindow, runs the service from
 * the intent it started, and returns the button once the window shows. touch sends a single
 * MotionEvent and then idles the main looper so posted work runs. The tests check the ad strip,
 * the red point and hiding; the drag bounds, the edge snap and its half alpha; a touch stopping a
 * snap; and the button art the server replaces.
 */
package com.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.feature.floatwindow.FloatWebView;
import com.obvifen.sdk.feature.floatwindow.FloatWindowService;
import com.obvifen.sdk.feature.floatwindow.FloatWindowView;
import com.obvifen.sdk.feature.floatwindow.MyWindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** The float button and its window, shared by the float window and float panel tests. */
abstract class FloatTestCase extends SdkTestCase {
    /**
     * This stays null until startFloat builds the service, so stopFloat destroys only a service
     * that was started.
     */
    private ServiceController<FloatWindowService> service;
    protected Intent serviceIntent;

    @Before
    public void resetFloat() throws Exception {
        // Static fields outlive a single test, so each test starts with no window, window manager,
        // params or panel. floatWindow and windowManager are set through setStatic, and the others
        // are assigned directly.
        setStatic(MyWindowManager.class, "floatWindow", null);
        setStatic(MyWindowManager.class, "windowManager", null);
        MyWindowManager.floatWindowParams = null;
        MyWindowManager.savedWindowParams = null;
        FloatWebView.instance = null;
    }

    @After
    public void stopFloat() {
        if (service != null) {
            service.destroy();
        }
    }

    /** init, then showFloatWindow with the game in front, as a game calls it; the button shown. */
    protected FloatWindowView showFloat() {
        initSdk();
        waitFor(QdSdkConfig::isOpenFloatWindow);
        return startFloat();
    }

    protected FloatWindowView startFloat() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = game.getComponentName();
        // The running tasks are set so the game's activity is on top before showFloatWindow is
        // called.
        shadowOf(game.getSystemService(ActivityManager.class)).setTasks(List.of(task));
        QdSdkManager.getInstance().showFloatWindow();
        serviceIntent = shadowOf(game.getApplication()).getNextStartedService();
        // Robolectric does not run the started service on its own, so it is built from the
        // captured intent and sent one start command.
        service = Robolectric.buildService(FloatWindowService.class, serviceIntent).create().startCommand(0, 0);
        waitFor(MyWindowManager::isWindowShowing);
        return button();
    }

    protected static FloatWindowView button() {
        try {
            // floatWindow is reached by reflection, the same way resetFloat sets it through
            // setStatic.
            Field field = MyWindowManager.class.getDeclaredField("floatWindow");
            field.setAccessible(true);
            return (FloatWindowView) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event's down time and event time are both now, and its meta state is 0. Idling
        // afterwards runs whatever the touch posted to the main looper.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}

public class FloatWindowTest extends FloatTestCase {

    @Test
    public void showFloatWindowAddsTheButtonWithAdAndRedPointAndHideRemovesIt() {
        FloatWindowView button = showFloat();
        TextView ad = button.findViewById(R.id.float_ad_view);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(QdSdkConfig.getgFloatWindowAdStr(), ad.getText().toString());
        // The ad strip shows the text that init stored in QdSdkConfig.
        assertTrue(ad.getText().toString().startsWith("欢迎来到游戏"));
        // check_floatwin_red answers module 1
        View redPoint = button.findViewById(R.id.badgeview);
        waitFor(() -> redPoint.getVisibility() == View.VISIBLE);
        // the ad strip closes by itself after six seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(View.GONE, ad.getVisibility());

        QdSdkManager.getInstance().hideFloatWindow();
        assertFalse(MyWindowManager.isWindowShowing());
        // Hiding stops the same service intent that showFloatWindow started.
        assertEquals(serviceIntent, shadowOf(game.getApplication()).getNextStoppedService());
    }

    @Test
    public void dragMovesTheButtonWithinTheScreenAndReleaseSnapsItToTheNearestEdge() {
        FloatWindowView button = showFloat();
        int width = game.getResources().getDisplayMetrics().widthPixels;
        touch(button, MotionEvent.ACTION_DOWN, 100, 100);
        // A move of a full screen width to the right leaves x at width, as the next assertion
        // shows.
        touch(button, MotionEvent.ACTION_MOVE, 100 + width, 130);
        // held within the screen
        assertEquals(width, MyWindowManager.floatWindowParams.x);
        touch(button, MotionEvent.ACTION_MOVE, 40 + width, 130);
        // Moving 60 px back lowers x by the same 60 px, to width - 60.
        assertEquals(width - 60, MyWindowManager.floatWindowParams.x);
        touch(button, MotionEvent.ACTION_UP, 40 + width, 130);
        assertTrue(MyWindowManager.isWindowShowing());
        // nearest the right edge: it slides on until a third of it (48 px) is past the edge
        waitFor(() -> MyWindowManager.floatWindowParams.x >= width - 32);
        // Once snapped to the edge, the window is shown at half alpha.
        assertEquals(0.5f, MyWindowManager.floatWindowParams.alpha, 0f);
    }

    @Test
    @Config(qualifiers = "w1200dp-h1600dp")
    public void aTouchDuringTheSnapStopsItWhereTheFingerHoldsIt() throws InterruptedException {
        FloatWindowView button = showFloat();
        touch(button, MotionEvent.ACTION_DOWN, 100, 100);
        touch(button, MotionEvent.ACTION_MOVE, 560, 100);
        touch(button, MotionEvent.ACTION_UP, 560, 100);
        // A 460 px drag to the right leaves x at 500.
        assertEquals(500, MyWindowManager.floatWindowParams.x);
        // it starts sliding to the left edge; a new touch holds it
        waitFor(() -> MyWindowManager.floatWindowParams.x < 500);
        touch(button, MotionEvent.ACTION_DOWN, 300, 300);
        int held = MyWindowManager.floatWindowParams.x;
        // A real 300 ms pause, then idling, gives a running snap time to move the button. The x
        // that did not change shows the new touch stopped the snap.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(held, MyWindowManager.floatWindowParams.x);
    }

    @Test
    public void theServersReplacementImageIsDownloadedAndReplacesTheButtonsArt() {
        // With float images on, the server's answer points to a replacement image, which init
        // downloads to the path in QdSdkConfig.
        server.setFloatImages(true);
        initSdk();
        waitFor(QdSdkConfig::isOpenFloatWindow);
        File image = new File(QdSdkConfig.getgFloatReplaceImgPath());
        assertEquals("float_replace.png", image.getName());
        waitFor(image::isFile);
        ImageView art = startFloat().findViewById(R.id.float_bg);
        // The button's art is the downloaded bitmap, which is 30 px wide.
        assertEquals(30, ((BitmapDrawable) art.getDrawable()).getBitmap().getWidth());
    }
}
