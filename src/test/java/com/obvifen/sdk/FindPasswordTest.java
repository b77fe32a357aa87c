/*
 * Finds a password by phone and code. The test registers an account by phone, logs out, opens
 * find-password from the login page, picks the only account bound to the phone, sets a new
 * password, and logs in from the login page that comes back prefilled. A second test checks the
 * find page's own steps: a malformed phone, a missing code, and a phone with no accounts, each of
 * which leaves the page in place with a toast. sendCode waits for the server to have a code,
 * because the request completes asynchronously.
 */
package com.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.core.config.TipMessConfig;
import com.obvifen.sdk.feature.findpassword.AccountListView;
import com.obvifen.sdk.feature.findpassword.FindAccountView;
import com.obvifen.sdk.feature.findpassword.ResetPasswordView;
import com.obvifen.sdk.feature.login.LoginView;
import com.obvifen.sdk.feature.main.MainView;
import com.obvifen.sdk.feature.register.QuickRegisterView;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;

/** Job 9: find password by phone and code, choose the account, set a new one, log in with it. */
public class FindPasswordTest extends SdkTestCase {
    private static final String PHONE = "13800138000";

    /**
     * Reading lastCode straight after the tap could find null, so steps that type the code must
     * come after this wait.
     */
    private void sendCode(View page, int button, String phone) {
        tap(page, button);
        waitFor(() -> server.lastCode(phone) != null);
    }

    /**
     * The cast assumes the id belongs to an EditText; any other view type throws
     * ClassCastException.
     */
    private static String text(View page, int id) {
        return ((EditText) page.findViewById(id)).getText().toString();
    }

    @Test
    public void findPasswordSetsANewOneThatTheLoginPageLogsInWith() {
        initSdk();
        QdSdkManager.getInstance().initPlugin(game, new HashMap<>());
        QdSdkManager.getInstance().login();
        click(waitForPage(MainView.class), R.id.quickregister);
        QuickRegisterView register = waitForPage(QuickRegisterView.class);
        type(register, R.id.obvifen_mobile_regist_user, PHONE);
        sendCode(register, R.id.obvifen_mobile_send_message, PHONE);
        type(register, R.id.obvifen_mobile_regist_mess, server.lastCode(PHONE));
        type(register, R.id.obvifen_mobile_login_password, "oldpass1");
        tap(register, R.id.obvifen_login_confirm_me);
        waitFor(() -> calls.contains("login:" + PHONE));
        // After the logout, login opens the login page with the saved account, not the start
        // screen.
        QdSdkManager.getInstance().logout();
        QdSdkManager.getInstance().login();

        LoginView login = waitForPage(LoginView.class);
        tap(login, R.id.find_main_password);
        FindAccountView find = waitForPage(FindAccountView.class);
        type(find, R.id.obvifen_find_phone, PHONE);
        sendCode(find, R.id.obvifen_find_send_code, PHONE);
        type(find, R.id.obvifen_find_code, server.lastCode(PHONE));
        tap(find, R.id.obvifen_find_next);

        ListView accounts = waitForPage(AccountListView.class).findViewById(R.id.obvifen_account_list_view);
        // Only the account registered above is bound to the phone, so the list has one row.
        assertEquals(1, accounts.getCount());
        assertEquals(PHONE, accounts.getItemAtPosition(0));
        shadowOf(accounts).performItemClick(0);
        ResetPasswordView reset = waitForPage(ResetPasswordView.class);
        type(reset, R.id.obvifen_reset_password, "newpass1");
        tap(reset, R.id.obvifen_reset_confirm);

        // The reset opens a new LoginView. Waiting for a page other than the first login page
        // makes sure the prefilled values are read from that new page.
        waitFor(() -> page() instanceof LoginView && page() != login);
        View prefilled = page();
        assertEquals(PHONE, text(prefilled, R.id.obvifen_login_username_et));
        assertEquals("newpass1", text(prefilled, R.id.obvifen_login_password_et));
        tap(prefilled, R.id.obvifen_login_submit_bt);
        // Five calls are expected: init, register, the first login, logout, and the login with the
        // new password.
        waitFor(() -> calls.size() == 5);
        assertEquals(List.of("init", "register:100001", "login:" + PHONE, "logout", "login:" + PHONE), calls);
    }

    @Test
    public void findPasswordChecksPhoneAndCodeAndTellsOfAPhoneWithoutAccounts() {
        initSdk();
        QdSdkManager.getInstance().login();
        click(waitForPage(MainView.class), R.id.accountlogin);
        tap(waitForPage(LoginView.class), R.id.find_main_password);
        FindAccountView find = waitForPage(FindAccountView.class);
        // This number is one digit short of PHONE, so the check fails before any code is asked
        // for.
        type(find, R.id.obvifen_find_phone, "1380013800");
        tap(find, R.id.obvifen_find_next);
        assertEquals(TipMessConfig.CONSTANT_FIVE_MOBILENIL, toast());
        type(find, R.id.obvifen_find_phone, PHONE);
        tap(find, R.id.obvifen_find_next);
        // The phone is now valid but the code field is still empty, which gives the code-missing
        // tip.
        assertEquals(TipMessConfig.CONSTANT_FIVE_CODENIL, toast());
        sendCode(find, R.id.obvifen_find_send_code, PHONE);
        type(find, R.id.obvifen_find_code, server.lastCode(PHONE));
        tap(find, R.id.obvifen_find_next);
        // No account was registered to PHONE in this test, so the server's answer is a toast, and
        // the find page stays.
        waitFor(() -> "该手机号未绑定任何账号".equals(toast()));
        assertEquals(find, page());
    }
}
