/*
 * Drives the SDK's login flow under Robolectric the way a game would. Each test inits the SDK and
 * plugin, calls login and waits for the start screen (MainView) or the login page (LoginView). It
 * then clicks their buttons and checks the strings the callbacks add to calls, the toast text and
 * which page is open. Which page login opens depends on what came before. With nothing saved, the
 * first call shows MainView and the next one shows LoginView. After a one-key register and
 * switchUser, login opens LoginView filled in with that account.
 */
package com.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.core.config.TipMessConfig;
import com.obvifen.sdk.feature.login.LoginView;
import com.obvifen.sdk.feature.main.MainView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;

/** Jobs 2, 3 and 4: the login entry, one-key register from the start screen, account login. */
public class LoginTest extends SdkTestCase {
    /**
     * Set by initGame; every test calls initGame first, so sdk is null before that.
     */
    private QdSdkManager sdk;

    /**
     * Plugin init always comes after initSdk, with an empty parameter map.
     */
    private void initGame() {
        initSdk();
        sdk = QdSdkManager.getInstance();
        sdk.initPlugin(game, new HashMap<>());
    }

    /** One-key button on the start screen; returns the account's name. */
    private String registerOneKey() {
        click(waitForPage(MainView.class), R.id.onekeyregister);
        // Waits until any entry starts with login:, then takes the first such entry. If calls
        // already held an earlier login entry, that one would be returned instead.
        waitFor(() -> calls.stream().anyMatch(c -> c.startsWith("login:")));
        // The prefix login: is six characters long, so substring(6) turns login:abc into abc.
        return calls.stream().filter(c -> c.startsWith("login:")).findFirst().get().substring(6);
    }

    /**
     * The view is cast to TextView, so the id must name a TextView or a subclass such as EditText
     * or Button. A missing id gives a NullPointerException.
     */
    private static String text(android.view.View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void firstLoginShowsTheStartScreenThenTheLoginPage() {
        initGame();
        sdk.login();
        waitForPage(MainView.class);
        // A second login while MainView is showing leads to LoginView, whose automatic login then
        // runs.
        sdk.login();
        waitForPage(LoginView.class);
        // nothing saved: the auto-login asks for a name instead of sending a request
        assertEquals(TipMessConfig.CONSTANT_ONE_USERNIL, toast());
    }

    @Test
    public void serverTipShowsFirstAndClosingItOpensTheStartScreen() {
        // The tip is configured before init, so the first login already finds it. The dialog's
        // content must match this text exactly.
        server.setTip("公告", "今晚十点停服维护");
        initGame();
        sdk.login();
        // The latest dialog may be null, or a different dialog, until the tip appears, so both
        // conditions are checked.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.obvifen_tip_content) != null);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("今晚十点停服维护", ((TextView) tip.findViewById(R.id.obvifen_tip_content)).getText().toString());
        // MainView is awaited only after the confirm click. This checks that closing the tip leads
        // to the start screen.
        tip.findViewById(R.id.obvifen_tip_confirm).performClick();
        waitForPage(MainView.class);
    }

    @Test
    public void oneKeyRegisterLogsInAndLaterLogsIntoTheSameAccount() {
        initGame();
        sdk.login();
        // With no saved account, the one-key button carries the register label.
        assertEquals("一键注册", text(waitForPage(MainView.class), R.id.onekeyregister));
        String name = registerOneKey();
        // The callbacks must be exactly init and one login carrying the new name, with nothing in
        // between.
        assertEquals("[init, login:" + name + "]", calls.toString());
        // No SDK page may remain open once the login has called back.
        assertNull(page());

        // the device keeps its account: the start screen offers one-key login into it
        calls.clear();
        // switchUser ends the session and records logout, but the account stays saved. So this
        // login opens LoginView, and backing out of it reaches MainView with the one-key login
        // label.
        sdk.switchUser();
        sdk.login();
        click(waitForPage(LoginView.class), R.id.obvifen_back);
        MainView main = waitForPage(MainView.class);
        assertEquals("一键登录", text(main, R.id.onekeyregister));
        click(main, R.id.onekeyregister);
        // calls was cleared before switchUser, so a size above one means both the logout and the
        // login entries have arrived.
        waitFor(() -> calls.size() > 1);
        assertEquals("[logout, login:" + name + "]", calls.toString());
    }

    @Test
    public void aOneKeyCountdownLeftForAnotherPageGivesTheButtonBack() {
        initGame();
        sdk.login();
        MainView main = waitForPage(MainView.class);
        server.stop(); // the one-key request gets no answer
        click(main, R.id.onekeyregister);
        // The label starting with 正在登录 shows that the countdown for the unanswered request has
        // begun.
        waitFor(() -> text(main, R.id.onekeyregister).startsWith("正在登录"));
        click(main, R.id.accountlogin);
        click(waitForPage(LoginView.class), R.id.obvifen_back);
        // The same MainView instance must come back, so the countdown still belongs to the page
        // that was left.
        assertSame(main, waitForPage(MainView.class));
        // Advancing the main looper six seconds lets the countdown run out. The label must then
        // read the register text again, and the button must take clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("一键注册", text(main, R.id.onekeyregister));
        assertTrue(main.findViewById(R.id.onekeyregister).isClickable());
    }

    @Test
    public void loginPageLogsInByItselfWithTheNewestSavedAccount() {
        initGame();
        sdk.login();
        String name = registerOneKey();
        calls.clear();
        // There is no switchUser here, so this login needs no click. The test only waits for the
        // login entry with the name just registered.
        sdk.login();
        waitFor(() -> calls.contains("login:" + name));
        assertNull(page());
    }

    @Test
    public void wrongPasswordFailsWithTheServerTextAndEmptyFieldsSendNothing() {
        initGame();
        sdk.login();
        String name = registerOneKey();
        calls.clear();
        sdk.switchUser();
        // each try on a new login page (a page takes one click a second); none logs in by itself
        sdk.login();
        LoginView login = waitForPage(LoginView.class);
        // The fresh login page comes with the saved account's name already filled in.
        assertEquals(name, text(login, R.id.obvifen_login_username_et));
        // Clearing the name makes the submit stop at the empty-name toast.
        type(login, R.id.obvifen_login_username_et, "");
        click(login, R.id.obvifen_login_submit_bt);
        assertEquals(TipMessConfig.CONSTANT_ONE_USERNIL, toast());

        sdk.login();
        // The cast requires that this login call opened a LoginView.
        login = (LoginView) page();
        type(login, R.id.obvifen_login_username_et, "nobody"); // a request would fail with 账号不存在
        type(login, R.id.obvifen_login_password_et, "");
        click(login, R.id.obvifen_login_submit_bt);
        // The empty password is rejected locally, before the unknown name could reach the server.
        assertEquals(TipMessConfig.CONSTANT_ONE_PASSNIL, toast());

        // On this fresh page the name field again holds the saved account, so only the wrong
        // password goes to the server.
        sdk.login();
        login = (LoginView) page();
        type(login, R.id.obvifen_login_password_et, "wrong-pass");
        click(login, R.id.obvifen_login_submit_bt);
        waitFor(() -> calls.size() > 1);
        // The logout comes from switchUser, and the failure carries the server's text unchanged.
        // The same text appears as the toast.
        assertEquals("[logout, login fail:密码错误]", calls.toString());
        assertEquals("密码错误", toast());
        // A failed login keeps the user on the login page.
        assertTrue(page() instanceof LoginView);
    }

    @Test
    public void passwordEyeShowsThePassword() {
        initGame();
        // switchUser with no account yet, so the following login shows MainView first, as in the
        // first test.
        sdk.switchUser();
        sdk.login();
        waitForPage(MainView.class);
        sdk.login();
        LoginView login = waitForPage(LoginView.class);
        EditText password = login.findViewById(R.id.obvifen_login_password_et);
        // Only the variation bits are compared, so other flags on the field don't affect the check
        // that it starts hidden.
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType() & InputType.TYPE_MASK_VARIATION);
        click(login, R.id.obvifen_pass_down);
        // After the eye is clicked, the whole input type must equal text class plus
        // visible-password variation, with no other flags.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
