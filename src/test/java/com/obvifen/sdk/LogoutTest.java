/*
 * Checks how logout, switchUser and logout with a message reach the game and the next login. Both
 * tests end in exitDialogOnNextLoginPage. It calls login, takes the latest dialog as the exit
 * dialog, confirms it and returns its message, so a message must be pending before it is called.
 * After that, a login page dialog must still be showing under the closed exit dialog.
 */
package com.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.feature.main.MainView;
import com.obvifen.sdk.feature.realname.RealNameAuthView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/** Jobs 16 and 17: logout, switch user, logout with a message, the online-time report. */
public class LogoutTest extends SdkTestCase {
    private QdSdkManager sdk;

    private void initGame() {
        initSdk();
        sdk = QdSdkManager.getInstance();
        sdk.initPlugin(game, new HashMap<>());
    }

    /** The exit dialog on top of the next login page; returns its message. */
    private String exitDialogOnNextLoginPage() {
        sdk.login();
        // The exit dialog must be the most recent dialog, shown over the login page dialog that
        // stays open beneath it.
        Dialog exit = ShadowDialog.getLatestDialog();
        // on the game's window, which a device asks of a dialog
        assertNotNull(exit.getWindow().getAttributes().token);
        TextView message = exit.findViewById(R.id.obvifen_exit_message);
        // The message view is captured before the click, and its text is read afterwards.
        exit.findViewById(R.id.obvifen_exit_confirm).performClick();
        assertFalse(exit.isShowing());
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && d.findViewById(R.id.obvifen_login_submit_bt) != null));
        return message.getText().toString();
    }

    @Test
    public void logoutAndSwitchUserTellTheGameAndAMessageShowsOnTheNextLoginPage() {
        initGame();
        sdk.Create(game);
        sdk.login();
        waitForPage(MainView.class);
        sdk.logout();
        sdk.switchUser();
        // Both logout and switchUser record logout, and neither records anything else.
        assertEquals("[init, logout, logout]", calls.toString());
        sdk.logout("您的账号在另一台设备登录");
        assertEquals("您的账号在另一台设备登录", exitDialogOnNextLoginPage());
        // shown once only
        Dialog exit = ShadowDialog.getLatestDialog();
        sdk.login();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The latest dialog is still the old, closed exit dialog, so this login showed no new
        // dialog.
        assertSame(exit, ShadowDialog.getLatestDialog());
    }

    @Test
    public void onlineReportLogsAMinorOutWithTheServerMessage() {
        // With this rule set, the one-key register below leads to the real-name page.
        server.setRealNameRule(1);
        initGame();
        sdk.login();
        click(waitForPage(MainView.class), R.id.onekeyregister);
        RealNameAuthView realName = waitForPage(RealNameAuthView.class);
        type(realName, R.id.obvifen_real_name, "张小明");
        type(realName, R.id.obvifen_real_iden, "110101201501011233"); // born 2015
        click(realName, R.id.cc_real_confirm);
        // Waits for the dialog with the teenager confirm button, then dismisses it so the login
        // can go on.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.obvifen_teenager_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.obvifen_teenager_confirm).performClick();

        // login succeeds, then the first online report answers 1001
        waitFor(() -> calls.contains("logout"));
        // The next-to-last entry must be the login, so the logout came after it. The whole list is
        // the failure message.
        assertTrue(calls.toString(), calls.get(calls.size() - 2).startsWith("login:"));
        // The pending message shown on the next login page must contain 防沉迷.
        assertTrue(exitDialogOnNextLoginPage().contains("防沉迷"));
    }
}
