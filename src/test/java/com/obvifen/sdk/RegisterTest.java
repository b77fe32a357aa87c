/*
 * Drives the register pages reached from the start screen, each test against a fresh backend: a
 * page is filled, its buttons are pressed with tap, and the game's callbacks in calls show the
 * outcome. Each successful register is expected to give exactly init, register:100001 and a login;
 * 100001 is the first uid a fresh Accounts hands out. Checks that a page makes by itself are read
 * from the toast right after the tap.
 */
package com.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.core.config.TipMessConfig;
import com.obvifen.sdk.feature.ViewManager;
import com.obvifen.sdk.feature.main.MainView;
import com.obvifen.sdk.feature.register.AccountRegisterView;
import com.obvifen.sdk.feature.register.AccountRegisterWithPhoneView;
import com.obvifen.sdk.feature.register.QuickRegisterView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.List;

/** Jobs 6 to 8: the register pages, their field checks and the login that follows. */
public class RegisterTest extends SdkTestCase {
    private static final String PHONE = "13800138000";

    private QuickRegisterView quickRegisterPage() {
        initSdk();
        QdSdkManager.getInstance().login();
        click(waitForPage(MainView.class), R.id.quickregister);
        return waitForPage(QuickRegisterView.class);
    }

    private void sendCode(View page, int button, String phone) {
        // The code request goes to the backend over the network, so the wait lasts until the
        // backend holds a code for that phone; server.lastCode then gives the code to type in.
        tap(page, button);
        waitFor(() -> server.lastCode(phone) != null);
    }

    private void expectToast(View page, int button, String text) {
        // The toast is read straight after the tap, with no wait, so this fits only checks the
        // page makes before sending anything. tap also keeps one second between taps on the same
        // page, since the pages drop quicker ones.
        tap(page, button);
        assertEquals(text, toast());
    }

    @Test
    public void phoneQuickRegisterSendsCodeRegistersAndLogsIn() {
        QuickRegisterView page = quickRegisterPage();
        type(page, R.id.obvifen_mobile_regist_user, PHONE);
        sendCode(page, R.id.obvifen_mobile_send_message, PHONE);
        type(page, R.id.obvifen_mobile_regist_mess, server.lastCode(PHONE));
        type(page, R.id.obvifen_mobile_login_password, "secret1");
        tap(page, R.id.obvifen_login_confirm_me);
        waitFor(() -> calls.contains("login:" + PHONE));
        // The exact list proves one register and then one login, with the phone number as the user
        // name.
        assertEquals(List.of("init", "register:100001", "login:" + PHONE), calls);
        assertNull(page());
    }

    @Test
    public void phoneQuickRegisterRefusesBadPhoneMissingCodeAndWrongCode() {
        QuickRegisterView page = quickRegisterPage();
        // 12000000000 is 1 followed by ten digits, which Accounts.isPhone accepts, so the toast
        // shows that the page's own check refused it.
        type(page, R.id.obvifen_mobile_regist_user, "12000000000");
        expectToast(page, R.id.obvifen_mobile_send_message, TipMessConfig.CONSTANT_FIVE_MOBILENIL);
        type(page, R.id.obvifen_mobile_regist_user, PHONE);
        type(page, R.id.obvifen_mobile_login_password, "secret1");
        // Phone and password are set but no code was typed, so confirm is refused before any
        // request.
        expectToast(page, R.id.obvifen_login_confirm_me, TipMessConfig.CONSTANT_FIVE_CODENIL);
        sendCode(page, R.id.obvifen_mobile_send_message, PHONE);
        assertNull(server.lastCode("12000000000"));
        // Picks a code sure to differ from the real one: 000000, or 111111 when the real code is
        // 000000.
        type(page, R.id.obvifen_mobile_regist_mess, server.lastCode(PHONE).equals("000000") ? "111111" : "000000");
        tap(page, R.id.obvifen_login_confirm_me);
        // The wrong code does reach the backend, so its error toast is waited for; calls then
        // holds only init and the page stays.
        waitFor(() -> "验证码错误".equals(toast()));
        assertEquals(List.of("init"), calls);
        assertEquals(page, page());
    }

    @Test
    public void usernameRegisterRegistersAndLogsIn() {
        tap(quickRegisterPage(), R.id.obvifen_normal_regist1);
        AccountRegisterView page = waitForPage(AccountRegisterView.class);
        type(page, R.id.obvifen_login_username_et, "player01");
        type(page, R.id.obvifen_normal_regist_mess, "secret1");
        tap(page, R.id.obvifen_login_confirm_me);
        waitFor(() -> calls.contains("login:player01"));
        assertEquals(List.of("init", "register:100001", "login:player01"), calls);
    }

    @Test
    public void aRegisterPageLeftForAnotherIsOffTheEventBusUntilItIsShownAgain() {
        // A page is on the default EventBus while it is shown. Opening another page takes it off,
        // and the cancel button brings back the same instance, not a new one, and puts it back on.
        QuickRegisterView quick = quickRegisterPage();
        assertTrue(EventBus.getDefault().isRegistered(quick));
        tap(quick, R.id.obvifen_normal_regist1);
        AccountRegisterView next = waitForPage(AccountRegisterView.class);
        assertFalse(EventBus.getDefault().isRegistered(quick));
        tap(next, R.id.obvifen_login_cancle_me);
        assertSame(quick, waitForPage(QuickRegisterView.class));
        assertTrue(EventBus.getDefault().isRegistered(quick));
    }

    /** Each refused form would be taken by the server; uid 100001 at the end shows none was sent. */
    @Test
    public void usernameRegisterChecksItsFieldsBeforeSending() {
        tap(quickRegisterPage(), R.id.obvifen_normal_regist1);
        AccountRegisterView page = waitForPage(AccountRegisterView.class);
        type(page, R.id.obvifen_normal_regist_mess, "secret1");
        expectToast(page, R.id.obvifen_login_confirm_me, TipMessConfig.CONSTANT_FOUR_USERNIL);
        // abcde has 5 characters, one short of the 6 to 32 range named in the toast.
        type(page, R.id.obvifen_login_username_et, "abcde");
        expectToast(page, R.id.obvifen_login_confirm_me, "请输入6-32位字符的账号");
        type(page, R.id.obvifen_login_username_et, "player01");
        // A 5-character password is refused the same way.
        type(page, R.id.obvifen_normal_regist_mess, "12345");
        expectToast(page, R.id.obvifen_login_confirm_me, TipMessConfig.CONSTANT_FIVE_PASSNIL);
        type(page, R.id.obvifen_normal_regist_mess, "secret1");
        // Going by the toasts, the agreement box starts ticked: the first tap unticks it and the
        // second ticks it again, and each tap on this page waits out the one-second gap.
        tap(page, R.id.obvifen_login_agree_sign);
        expectToast(page, R.id.obvifen_login_confirm_me, TipMessConfig.CONSTANT_FOUR_NORAGREE);
        tap(page, R.id.obvifen_login_agree_sign);
        tap(page, R.id.obvifen_login_confirm_me);
        waitFor(() -> calls.contains("login:player01"));
        assertEquals(List.of("init", "register:100001", "login:player01"), calls);
    }

    @Test
    public void usernameAndPhoneRegisterSendsCodeRegistersAndLogsIn() {
        initSdk();
        QdSdkManager.getInstance().login();
        waitForPage(MainView.class);
        ViewManager.getInstance().showAccountRegisterWithPhoneView(); // no button leads here
        AccountRegisterWithPhoneView page = waitForPage(AccountRegisterWithPhoneView.class);
        type(page, R.id.et_account, "player02");
        type(page, R.id.et_pass, "secret1");
        // The same phone check and code flow as quick register follow, with et_iden as the code
        // field.
        type(page, R.id.et_phone, "12000000000");
        expectToast(page, R.id.bb_code_send, TipMessConfig.CONSTANT_FIVE_MOBILENIL);
        type(page, R.id.et_phone, PHONE);
        sendCode(page, R.id.bb_code_send, PHONE);
        assertNull(server.lastCode("12000000000"));
        type(page, R.id.et_iden, server.lastCode(PHONE));
        tap(page, R.id.bb_register_confirm);
        waitFor(() -> calls.contains("login:player02"));
        assertEquals(List.of("init", "register:100001", "login:player02"), calls);
    }
}
