/*
 * Drives the SDK's real-name pages in its shared dialog against a fresh backend. Each test sets
 * the backend's real-name rule and reaches a page by one-key register, a pay call or the start
 * screen's certification button. It then fills the page and checks the game's callbacks, the
 * toasts and what shows next. Rule 1 gives a page whose skip button is hidden and rule 2 one where
 * it is shown; tests that set no rule are logged in straight after registering.
 */
package com.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.core.config.TipMessConfig;
import com.obvifen.sdk.entity.PayInfoBean;
import com.obvifen.sdk.feature.login.LoginView;
import com.obvifen.sdk.feature.main.MainView;
import com.obvifen.sdk.feature.pay.PayActivity;
import com.obvifen.sdk.feature.realname.RealNameAuthView;
import com.obvifen.sdk.feature.realname.RealNameAuthWithAccountView;
import com.obvifen.sdk.feature.realname.TeenagerConfirmDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** Jobs 11 and 12: the real-name pages after login, before pay and from the start screen. */
public class RealNameTest extends SdkTestCase {
    /**
     * Accounts.birthDate reads characters 7 to 14 as yyyyMMdd; read that way, ADULT's birth date
     * makes its holder over 18 and MINOR's under 18, so only MINOR meets the teenager dialog.
     */
    static final String ADULT = "110105199003071239";
    static final String MINOR = "110105201501011239";

    /** One-key register from the start screen; with rule 0 this logs in. */
    private void oneKeyRegister() {
        // initSdk comes first because it sets the callbacks that fill calls; login then opens the
        // start screen whose one-key button is pressed.
        initSdk();
        QdSdkManager.getInstance().initPlugin(game, new HashMap<>());
        QdSdkManager.getInstance().login();
        click(waitForPage(MainView.class), R.id.onekeyregister);
    }

    private boolean loggedIn() {
        // A failed login is written as login fail:..., which has no colon right after login, so
        // only a success counts.
        return calls.stream().anyMatch(c -> c.startsWith("login:"));
    }

    private void fill(View page, String id) {
        type(page, R.id.obvifen_real_name, "张三");
        type(page, R.id.obvifen_real_iden, id);
        // click rather than tap: each page here is filled once, so no one-second spacing between
        // taps is needed.
        click(page, R.id.cc_real_confirm);
    }

    @Test
    public void forcedPageAfterLoginHidesSkipAndLogsInOnceAuthenticated() {
        server.setRealNameRule(1);
        oneKeyRegister();
        RealNameAuthView page = waitForPage(RealNameAuthView.class);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.pass_new_real_cc).getVisibility());
        fill(page, ADULT);
        waitFor(this::loggedIn);
        assertTrue(ShadowToast.showedToast("认证成功"));
        waitFor(() -> page() == null);
    }

    @Test
    public void closingTheForcedPageGoesBackToLoginWithoutLoggingIn() {
        server.setRealNameRule(1);
        oneKeyRegister();
        click(waitForPage(RealNameAuthView.class), R.id.cancle_new_real_cc);
        waitForPage(LoginView.class);
        assertEquals(TipMessConfig.CONSTANT_SIX_NAMENIL, toast());
        assertFalse(loggedIn());
    }

    @Test
    public void skippablePageLogsInOnSkip() {
        server.setRealNameRule(2);
        oneKeyRegister();
        View page = waitForPage(RealNameAuthView.class);
        assertEquals(View.VISIBLE, page.findViewById(R.id.pass_new_real_cc).getVisibility());
        click(page, R.id.pass_new_real_cc);
        waitFor(this::loggedIn);
    }

    @Test
    public void badIdNumberIsRefusedOnThePage() {
        server.setRealNameRule(1);
        oneKeyRegister();
        RealNameAuthView page = waitForPage(RealNameAuthView.class);
        // Only the last character changes, from 9 to 0, so the length, digits and birth date stay
        // well formed. The toast is read right after the click with no waitFor, so the page
        // refuses the number by itself and stays shown.
        fill(page, ADULT.substring(0, 17) + "0");
        assertEquals(TipMessConfig.CONSTANT_NINE_NUMBERERROR, toast());
        assertTrue(page() == page);
    }

    @Test
    public void minorConfirmsTheTeenagerRulesBeforeAuthenticating() {
        server.setRealNameRule(1);
        oneKeyRegister();
        fill(waitForPage(RealNameAuthView.class), MINOR);
        // A minor's number is answered with a teenager dialog instead of a login; the login comes
        // only after the dialog's confirm button, which also dismisses it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TeenagerConfirmDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(loggedIn());
        dialog.findViewById(R.id.obvifen_teenager_confirm).performClick();
        waitFor(this::loggedIn);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void payAsksForRealNameThenOpensThePayPage() {
        // No rule is set and the login is awaited first, so the real-name page below comes from
        // the pay call, shown without its skip button.
        oneKeyRegister();
        waitFor(this::loggedIn);
        PayInfoBean pay = new PayInfoBean();
        pay.setMoney(6);
        pay.setItem_desc("60钻石");
        QdSdkManager.getInstance().pay(pay, null);
        RealNameAuthView page = waitForPage(RealNameAuthView.class);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.pass_new_real_cc).getVisibility());
        fill(page, ADULT);
        waitFor(() -> {
            // Each poll takes the next intent the game started off Robolectric's queue, so earlier
            // intents are passed over until PayActivity's appears.
            Intent next = shadowOf(game).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && PayActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertEquals(null, page());
    }

    @Test
    public void startScreenRealNameUsesTheSavedAccount() {
        oneKeyRegister();
        waitFor(this::loggedIn);
        QdSdkManager.getInstance().logout();
        QdSdkManager.getInstance().login();
        // After logout and login the login page shows; its back button leads to the start screen.
        click(waitForPage(LoginView.class), R.id.obvifen_back);
        click(waitForPage(MainView.class), R.id.certification);
        View page = waitForPage(RealNameAuthWithAccountView.class);
        // Only name and ID number are typed, leaving empty the username and password fields that
        // the next test fills, so the check relies on the account saved by the earlier login.
        type(page, R.id.obvifen_real_main_line, "张三");
        type(page, R.id.obvifen_real_main_prople, ADULT);
        click(page, R.id.obvifen_real_main_confirm);
        waitFor(() -> ShadowToast.showedToast("认证成功"));
        waitForPage(MainView.class);
    }

    @Test
    public void startScreenRealNameWithAWrongPasswordShowsTheServersMessage() {
        initSdk();
        QdSdkManager.getInstance().login();
        click(waitForPage(MainView.class), R.id.certification);
        View page = waitForPage(RealNameAuthWithAccountView.class);
        // No account was registered here, so the backend refuses, and the page shows its error
        // text as a toast while staying open.
        type(page, R.id.obvifen_usernmae_main_line, "nobody");
        type(page, R.id.obvifen_password_main_line, "secret1");
        type(page, R.id.obvifen_real_main_line, "张三");
        type(page, R.id.obvifen_real_main_prople, ADULT);
        click(page, R.id.obvifen_real_main_confirm);
        waitFor(() -> "账号不存在".equals(toast()));
        assertTrue(page() == page);
    }
}
