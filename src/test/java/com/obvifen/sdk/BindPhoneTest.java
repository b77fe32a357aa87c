/*
 * Registers player01 with no phone from the start screen and checks what each bind-phone rule set
 * on the server leads to. Rule 1 gives the must-bind page, which has no skip button: a wrong code
 * keeps the page, and the code the server last sent to the phone logs the player in and closes the
 * dialog. Rule 2 gives the skippable page, and skipping it leads on to the real-name page when the
 * real-name rule is 1. calls holds the callbacks the game received.
 */
package com.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.feature.bindphone.BindPhoneMustView;
import com.obvifen.sdk.feature.bindphone.BindPhoneSkipView;
import com.obvifen.sdk.feature.main.MainView;
import com.obvifen.sdk.feature.realname.RealNameAuthView;
import com.obvifen.sdk.feature.register.AccountRegisterView;
import com.obvifen.sdk.feature.register.QuickRegisterView;

import org.junit.Test;

import java.util.List;

/** Job 10: the bind-phone page the login of an account without a phone leads to, then real-name. */
public class BindPhoneTest extends SdkTestCase {
    private static final String PHONE = "13800138000";

    /** Registers player01 (no phone) from the start screen; the register answer logs it in. */
    private void registerWithoutPhone() {
        initSdk();
        QdSdkManager.getInstance().login();
        click(waitForPage(MainView.class), R.id.quickregister);
        tap(waitForPage(QuickRegisterView.class), R.id.obvifen_normal_regist1);
        AccountRegisterView page = waitForPage(AccountRegisterView.class);
        type(page, R.id.obvifen_login_username_et, "player01");
        type(page, R.id.obvifen_normal_regist_mess, "secret1");
        tap(page, R.id.obvifen_login_confirm_me);
    }

    @Test
    public void forcedBindPhoneHasNoSkipAndBindingLogsIn() {
        server.setBindPhoneRule(1);
        registerWithoutPhone();
        BindPhoneMustView page = waitForPage(BindPhoneMustView.class);
        // The must-bind layout has no skip view at all, so findViewById returns null.
        assertNull(page.findViewById(R.id.obvifen_bind_skip));
        // The game has not been told of a login yet: while the bind is pending, only init and
        // register have been reported.
        assertEquals(List.of("init", "register:100001"), calls);
        type(page, R.id.obvifen_bind_phone, PHONE);
        tap(page, R.id.obvifen_bind_send_code);
        waitFor(() -> server.lastCode(PHONE) != null);
        // This picks a code that is sure to differ from the one sent: "111111" if the server sent
        // "000000", else "000000".
        type(page, R.id.obvifen_bind_code, "000000".equals(server.lastCode(PHONE)) ? "111111" : "000000");
        tap(page, R.id.obvifen_bind_confirm);
        waitFor(() -> "验证码错误".equals(toast()));
        // A wrong code keeps the same bind page on screen.
        assertEquals(page, page());
        type(page, R.id.obvifen_bind_code, server.lastCode(PHONE));
        tap(page, R.id.obvifen_bind_confirm);
        waitFor(() -> calls.contains("login:player01"));
        // Binding with the right code finishes the login and closes the SDK dialog.
        assertNull(page());
    }

    @Test
    public void skippingTheBindPageGoesOnToTheRealNameCheck() {
        server.setBindPhoneRule(2);
        server.setRealNameRule(1);
        registerWithoutPhone();
        tap(waitForPage(BindPhoneSkipView.class), R.id.obvifen_bind_skip);
        waitForPage(RealNameAuthView.class);
        // Skipping does not report a login either, because the real-name page is still open.
        assertEquals(List.of("init", "register:100001"), calls);
    }
}
