/*
 * Opens the float web panel after a one-key login and drives what the page can reach. That
 * includes the JavaScript bridge registered as "Cfloatwindow", the WebViewClient's link handling,
 * DownloadManager and game-download flows, and the file chooser. Each test starts with openPanel,
 * which fills the user, web and bridge fields the assertions use. Results are seen through started
 * intents, toasts, the clipboard, shadow download requests, and the last check_floatwin_game
 * request the server recorded.
 */
package com.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.config.QdSdkConfig;
import com.obvifen.sdk.core.service.AccountService;
import com.obvifen.sdk.feature.floatwindow.FloatWebView;
import com.obvifen.sdk.feature.floatwindow.FloatWindowActivityDetail;
import com.obvifen.sdk.feature.floatwindow.FloatWindowView;
import com.obvifen.sdk.feature.floatwindow.MyWindowManager;
import com.obvifen.sdk.feature.login.LoginView;
import com.obvifen.sdk.feature.main.MainView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class FloatWebPanelTest extends FloatTestCase {
    /**
     * This is the account name taken from the first "login:" callback.
     */
    private String user;
    private WebView web;
    private FloatWebView.JSInterface bridge;

    /** One-key login, the float button shown, and a tap on it: the panel that opens. */
    private FloatWebView openPanel() {
        initSdk();
        QdSdkManager.getInstance().initPlugin(game, new HashMap<>());
        QdSdkManager.getInstance().login();
        click(waitForPage(MainView.class), R.id.onekeyregister);
        waitFor(() -> calls.stream().anyMatch(c -> c.startsWith("login:")));
        // substring(6) drops the six-character "login:" prefix: "login:abc" gives "abc".
        user = calls.stream().filter(c -> c.startsWith("login:")).findFirst().get().substring(6);
        waitFor(QdSdkConfig::isOpenFloatWindow);
        FloatWindowView button = startFloat();
        // A down and an up at the same point with no move between them count as a tap, which opens
        // the panel.
        touch(button, MotionEvent.ACTION_DOWN, 50, 50);
        touch(button, MotionEvent.ACTION_UP, 50, 50);
        FloatWebView panel = FloatWebView.instance;
        web = panel.findViewById(R.id.obvifen_float_webview_page);
        // The bridge is the object the WebView registered under "Cfloatwindow", so calls on it act
        // as the page's script calls would.
        bridge = (FloatWebView.JSInterface) shadowOf(web).getJavascriptInterface("Cfloatwindow");
        return panel;
    }

    @Test
    public void aTapOpensTheUsersPanelAndCloseBringsTheButtonBack() {
        FloatWebView panel = openPanel();
        assertTrue(panel.isShowing());
        // The float button is taken away while the panel is showing.
        assertFalse(MyWindowManager.isWindowShowing());
        // the game set portrait
        String url = shadowOf(web).getLastLoadedUrl();
        // The query holds the float-window parameters, which include plat_user_name, so the
        // logged-in user's name appears in the URL.
        assertTrue(url, url.startsWith(HttpConfig.CONSTANT_DOMAIN + "floatwin/index_vertical.php?"));
        assertTrue(url, url.contains("plat_user_name=" + user));
        bridge.finish();
        assertFalse(panel.isShowing());
        // The button comes back asynchronously after the panel closes, so the test waits for it.
        waitFor(MyWindowManager::isWindowShowing);
    }

    @Test
    public void resetPasswordIsSavedAndChangeUserLogsOutToTheLoginPage() {
        openPanel();
        bridge.resetpassword(user, "newpass1");
        // resetpassword writes the new password into the locally saved account.
        assertEquals("newpass1", AccountService.getInstance().getAccountByName(user).user_password);
        bridge.changeuser();
        assertTrue(calls.contains("logout"));
        // changeuser logs out and clears the static panel instance.
        assertNull(FloatWebView.instance);
        QdSdkManager.getInstance().login();
        LoginView login = waitForPage(LoginView.class);
        assertEquals(user, ((EditText) login.findViewById(R.id.obvifen_login_username_et)).getText().toString());
        // The login page is prefilled from the saved account, so it shows the password set through
        // the bridge.
        assertEquals("newpass1", ((EditText) login.findViewById(R.id.obvifen_login_password_et)).getText().toString());
    }

    @Test
    public void openBrowserCustomPageAndCopyGiftCode() {
        openPanel();
        bridge.openBrowser(HttpConfig.CONSTANT_DOMAIN + "service/index.php");
        Intent view = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(HttpConfig.CONSTANT_DOMAIN + "service/index.php", view.getDataString());

        String protocol = HttpConfig.CONSTANT_DOMAIN + "api/protocol/register_protocol.html";
        // openCustomBrowser starts FloatWindowActivityDetail with the URL in the
        // "custombrowserurl" extra. Building that activity from the same intent shows the URL in a
        // WebView, which is its content's first child.
        bridge.openCustomBrowser(protocol);
        Intent custom = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(protocol, custom.getStringExtra("custombrowserurl"));
        Activity page = Robolectric.buildActivity(FloatWindowActivityDetail.class, custom).setup().get();
        WebView shown = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(protocol, shadowOf(shown).getLastLoadedUrl());

        bridge.copyPackageNumber("GIFT2024");
        ClipboardManager clip = game.getSystemService(ClipboardManager.class);
        assertEquals("GIFT2024", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aLinkToAnotherSiteOpensOutsideThePanelAndItsBridge() {
        openPanel();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A page on the SDK's own domain stays in the panel (false). A link to any other host is
        // handed to the system as ACTION_VIEW (true).
        assertFalse(client.shouldOverrideUrlLoading(web, HttpConfig.CONSTANT_DOMAIN + "floatwin/gift.php"));
        assertTrue(client.shouldOverrideUrlLoading(web, "http://ads.example/page.html"));
        Intent view = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://ads.example/page.html", view.getDataString());
    }

    @Test
    public void anApkDownloadIsQueuedAndOpensTheInstallerWhenDone() {
        openPanel();
        String apk = HttpConfig.CONSTANT_DOMAIN + "floatwin/game.apk";
        // The "apk" type queues a DownloadManager request and shows the toast checked below.
        bridge.downloadfile(apk, "apk");
        assertEquals("已加入下载，请注意查看", toast());
        DownloadManager downloads = game.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The first queued request is marked successful, and the completion broadcast carries id
        // 0L to match it.
        shadowOf(shadowOf(downloads).getRequest(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
        game.getApplication().sendBroadcast(done);
        // The receiver runs on the main looper, so the looper is idled before the installer intent
        // is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // a link to an apk in the page
        shadowOf(web).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 1024);
        assertEquals(2, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void aGameDownloadLandsAsItsPackageAndInstallOpensItOrSaysItIsMissing() {
        openPanel();
        String url = HttpConfig.CONSTANT_DOMAIN + "floatwin/game.apk";
        String pkg = "com.example.game";
        // The file is saved under download/ and named after the package, for example
        // download/com.example.game.apk.
        File apk = new File(Environment.getExternalStorageDirectory(), "download/" + pkg + ".apk");
        // Here the second argument "1" starts the download for report id "7". The same call with
        // "4" asks to install, as below.
        bridge.webDownload(url, "1", "7", pkg, "1.0");
        assertEquals("开始下载", toast());
        // FileDownloader hands its callbacks to the main looper in 10 ms batches: let its clock run
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return apk.isFile();
        });
        // 1024 bytes is the size of the apk the server serves.
        assertEquals(1024, apk.length());
        // done: reported as ready to install, and the installer opened
        waitFor(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null);
        assertEquals(Uri.fromFile(apk), shadowOf(game.getApplication()).getNextStartedActivity().getData());
        waitFor(() -> Map.of("id", "7", "state", "4").equals(gameReport()));

        // each report is awaited before the next is sent: requests travel on their own threads
        bridge.webDownload(url, "4", "8", "com.example.never", "1.0");
        // Asking to install a package that was never downloaded gives a toast and reports state
        // "0" for its id.
        assertEquals("安装包不存在", toast());
        waitFor(() -> Map.of("id", "8", "state", "0").equals(gameReport()));

        bridge.webDownload(url, "4", "7", pkg, "1.0");
        // The apk is already on disk, so the installer intent has been started by the time
        // webDownload returns.
        Intent install = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(apk), install.getData());
        waitFor(() -> Map.of("id", "7", "state", "4").equals(gameReport()));
    }

    /** The id and state of the last check_floatwin_game report. */
    private Map<String, String> gameReport() {
        // lastRequest gives null until a report arrives. gameReport then returns null, which never
        // equals the expected map, so the waits keep polling.
        Map<String, String> report = server.lastRequest("api/check_floatwin_game.php");
        return report == null ? null : Map.of("id", report.get("id"), "state", report.get("state"));
    }

    @Test
    public void thePagesFileInputGetsThePickedFileOrNullWhenCancelled() {
        openPanel();
        Uri picked = Uri.parse("content://media/external/images/1");
        // With RESULT_OK and data, the page's callback gets an array whose first entry is the
        // picked URI.
        assertEquals(picked, chooseFile(new Intent().setData(picked), Activity.RESULT_OK)[0]);
        // A cancelled pick passes null to the page's callback.
        assertNull(chooseFile(null, Activity.RESULT_CANCELED));
    }

    private Uri[] chooseFile(Intent data, int result) {
        // The reference starts as an empty array, not null, so a null result proves the callback
        // was really called with null.
        AtomicReference<Uri[]> got = new AtomicReference<>(new Uri[0]);
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, got::set, null);
        Intent start = shadowOf(game.getApplication()).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(FloatWindowActivityDetail.class, start).setup().get();
        // The detail activity opens a system chooser for a result. The result is then fed back
        // through the shadow, and the activity finishes.
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(page).receiveResult(chooser, result, data);
        assertTrue(page.isFinishing());
        return got.get();
    }
}
