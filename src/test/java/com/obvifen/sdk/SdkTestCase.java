/*
 * Before each test, resetSdk clears the SDK's singletons and statics, a backend starts on the
 * configured port, and a game activity is built with the download services bound. After each test
 * the looper runs 300 ms more before the backend stops. Tests call initSdk, open pages with
 * waitForPage and drive them with type, click and tap. waitFor alternates runs of the main looper
 * with short sleeps so network threads can answer, and page() finds the current page inside the
 * SDK's shared dialog.
 */
package com.obvifen.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.obvifen.sdk.core.entity.LoginCallbackBean;
import com.obvifen.sdk.core.permission.PermissionActivity;
import com.obvifen.sdk.core.protocol.IQdLoginCallback;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.feature.base.BaseDialogView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.BackendServer;

/**
 * What every job test shares: a fresh stand-in backend, a game activity, the SDK started as a game
 * starts it, the game's callbacks written down in {@link #calls}, and the main looper run while
 * the SDK's requests travel.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    /**
     * Static, so it outlives test instances: one binder per service class for the whole run.
     */
    private static final Map<Class<?>, IBinder> DOWNLOAD_BINDERS = new HashMap<>();
    protected BackendServer server;
    protected Activity game;
    /** What the game's callbacks got, in order: "init", "login:<user>", "login fail:<msg>", ... */
    protected final List<String> calls = new ArrayList<>();
    /**
     * With lastTap, this holds the page and time of the last tap, so tap can space taps on one
     * page.
     */
    private View lastPage;
    private long lastTap;

    @Before
    public void startGame() throws Exception {
        // The reset runs before anything touches the SDK, so no singleton keeps the previous
        // test's activity, callbacks or config.
        resetSdk();
        // The backend listens on the port of the URI in system property obvifen.domain;
        // URI.getPort gives -1 when that URI names no port.
        server = BackendServer.start(URI.create(System.getProperty("obvifen.domain")).getPort());
        // setup() takes the activity through create, start and resume, as a running game's would
        // be.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        bindDownloadServices(game.getApplication());
    }

    /**
     * The host's part that Robolectric leaves to a test: binding FileDownloader's services hands over
     * their binders. Each service is created once, as its process outlives a game's activities: the
     * downloader's static state, which Robolectric keeps between tests, stays tied to it.
     */
    private static void bindDownloadServices(Application application) {
        for (Class<? extends Service> type : List.of(FileDownloadService.SharedMainProcessService.class,
                FileDownloadService.SeparateProcessService.class)) {
            // computeIfAbsent creates and binds each service only in the first test; later tests
            // reuse the stored binder and only register it on the new Application's shadow.
            IBinder binder = DOWNLOAD_BINDERS.computeIfAbsent(type,
                    t -> Robolectric.setupService(type).onBind(new Intent(application, type)));
            shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, type), binder);
        }
    }

    /** Lets the requests still under way land in this test, not in the next one, then stops the backend. */
    @After
    public void stopServer() throws InterruptedException {
        // About 30 rounds of idling and a 10 ms sleep, so callbacks of requests still in flight
        // run now and their toasts or calls do not surface in the next test.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        server.stop();
    }

    /** init as a game calls it, with the permission prompt answered "allow". */
    protected void initSdk() {
        QdSdkManager sdk = QdSdkManager.getInstance();
        sdk.setCallback(new IQdLoginCallback() {
            @Override
            public void success(LoginCallbackBean bean) {
                calls.add("login:" + bean.getUserName());
            }

            @Override
            public void fail(String message) {
                calls.add("login fail:" + message);
            }
        }, () -> calls.add("logout"));
        sdk.setRegisterCallback(uid -> calls.add("register:" + uid));
        // init opens the SDK's permission page on the game, which is answered here before the wait
        // for the init callback.
        sdk.init(game, "1001", "test-key", "测试游戏", "1", "1", "1", () -> calls.add("init"));
        answerPermissionPrompt(PackageManager.PERMISSION_GRANTED);
        waitFor(() -> calls.contains("init"));
    }

    /** Answers the SDK's permission page as a user would, with the same answer for each. */
    protected void answerPermissionPrompt(int answer) {
        // getNextStartedActivity takes the intent off the game's queue, so this must be the first
        // read after init started the permission page.
        Intent intent = shadowOf(game).getNextStartedActivity();
        PermissionActivity page = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        String[] asked = shadowOf(page).getLastRequestedPermission().requestedPermissions;
        int[] answers = new int[asked.length];
        java.util.Arrays.fill(answers, answer);
        // Granting on the application's shadow as well keeps later permission checks in line with
        // an allow answer; a deny leaves the permissions ungranted.
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(page.getApplication()).grantPermissions(asked);
        }
        // The request code is read back from the page's own request, so the result matches it.
        page.onRequestPermissionsResult(shadowOf(page).getLastRequestedPermission().requestCode, asked, answers);
    }

    /** Runs the main looper until the condition holds; fails after thirty seconds. */
    protected void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (true) {
            // The looper is idled before each check so that work posted by network callbacks runs,
            // and the 10 ms sleep gives those threads time. The failure message lists calls and
            // the last toast to show how far the flow got.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out; the game's callbacks got " + calls + ", last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The page that the SDK's shared dialog shows now, or null when it is closed. */
    protected View page() {
        // getShownDialogs also lists dialogs that were dismissed since, hence the isShowing check;
        // the first showing BaseDialogView is taken, and the first child of its content is the
        // page.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof BaseDialogView && dialog.isShowing()) {
                ViewGroup content = dialog.findViewById(android.R.id.content);
                return content.getChildCount() == 0 ? null : content.getChildAt(0);
            }
        }
        return null;
    }

    /** Waits until the shared dialog shows a page of that class, and returns it. */
    protected <T extends View> T waitForPage(Class<T> type) {
        waitFor(() -> type.isInstance(page()));
        // page() is called again without idling the looper in between, so it gives the page that
        // passed the check.
        return type.cast(page());
    }

    protected static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    protected void click(View page, int id) {
        page.findViewById(id).performClick();
        // Idling after the click runs what the click posted to the main looper, such as a toast,
        // before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap as a user makes it: pages drop a second tap within a second of the last one. */
    protected void tap(View page, int id) {
        if (page == lastPage) {
            // For example, after a tap at t=0 a second tap on the same page at t=400 ms waits
            // until t is past 1000 ms. Taps on another page are not spaced, and neither is click.
            waitFor(() -> System.currentTimeMillis() - lastTap > 1000);
        }
        click(page, id);
        lastPage = page;
        lastTap = System.currentTimeMillis();
    }

    /** The last toast's text, or null. */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The SDK keeps its state in singletons and static fields, as a game process would; Robolectric
     * keeps classes between tests, so each test starts them anew here.
     */
    private static void resetSdk() throws Exception {
        // Each name must match a declared field exactly, or getDeclaredField throws and the test
        // fails before it starts.
        setStatic(QdSdkManager.class, "sdkManager", null);
        setStatic(QdSdkManager.class, "isInit", false);
        setStatic(ViewManager.class, "sViewManager", null);
        setStatic(com.obvifen.sdk.feature.CallbackManager.class, "callbackManager", null);
        setStatic(com.obvifen.sdk.feature.PayViewManager.class, "sPayViewManager", null);
        setStatic(com.obvifen.sdk.config.UserConfig.class, "sUserConfig", null);
        setStatic(com.obvifen.sdk.config.PayConfig.class, "sPayConfig", null);
        setStatic(com.obvifen.sdk.core.config.HttpConfig.class, "sHttpConfig", null);
        setStatic(com.obvifen.sdk.core.service.AccountService.class, "instance", null);
        setStatic(com.obvifen.sdk.core.service.SqliteService.class, "instance", null);
        setStatic(com.obvifen.sdk.core.CoreManager.class, "isShow", false);
        setStatic(com.obvifen.sdk.core.plugin.gdt.QdPlugin.class, "isInitGdt", false);
        setStatic(com.obvifen.sdk.core.config.QdSdkConfig.class, "gFloatWindowSwitch", 0);
        com.obvifen.sdk.config.TimerConfig.timerOnlineReportStop();
        com.obvifen.sdk.config.TimerConfig.timerCheckRedPointStop();
        Plugins.getInstance().init(null);
        // With the default bus cleared, EventBus.getDefault() builds a new one, so pages
        // registered in earlier tests are no longer subscribers.
        setStatic(EventBus.class, "defaultInstance", null);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // setAccessible lets private fields be written; the null target works because the fields
        // are static.
        field.setAccessible(true);
        field.set(null, value);
    }
}
