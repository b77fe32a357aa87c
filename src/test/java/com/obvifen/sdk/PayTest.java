/*
 * Runs the SDK's payment flow from a logged-in game to the pay page and each pay channel. Tests
 * check the pay callback entries, the toast, the requests the server recorded, and the log lines
 * the pay libraries print. loginAndPay inits, registers a user by one key and calls pay. The first
 * charge check then asks for a real name, which realNameAndOpenPayPage fills in before
 * buildPayPage builds the PayActivity that the game started. Later pay calls in the same test skip
 * the real-name page and go straight to buildPayPage. Coupons are chosen through tapCoupon, which
 * changes both the amount shown and the amount sent.
 */
package com.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.core.protocol.IQdPayCallback;
import com.obvifen.sdk.entity.Coupon;
import com.obvifen.sdk.entity.PayInfoBean;
import com.obvifen.sdk.feature.main.MainView;
import com.obvifen.sdk.feature.pay.PayActivity;
import com.obvifen.sdk.feature.pay.PayWebView;
import com.obvifen.sdk.feature.realname.RealNameAuthView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

public class PayTest extends SdkTestCase {

    @Test
    public void alipayUnpaidFailsTheGamesPayCallbackAndTheOrderIsPolled() {
        loginAndPay(6);
        PayActivity page = realNameAndOpenPayPage();
        // The amount has a yuan sign, a space and two decimals, so 6 becomes ¥ 6.00.
        assertEquals("¥ 6.00", text(page, R.id.obvifen_pay_amount));
        page.findViewById(R.id.btn_ali_layout).performClick();
        // With no result status set, the Alipay call ends in the cancel failure, and the pay page
        // finishes.
        waitFor(() -> calls.contains("pay fail:支付取消"));
        assertTrue(page.isFinishing());
        // The test only waits for the order status request to be sent; it does not check the
        // answer.
        waitFor(() -> server.lastRequest("api/get_charge_status.php") != null);

        // now real-named: the charge check opens the pay page at once; Alipay's 9000 is a success
        QdSdkManager.getInstance().pay(payInfo(6), payCallback());
        page = buildPayPage();
        // Set before the click that starts the payment.
        PayTask.setNextResultStatus("9000");
        page.findViewById(R.id.btn_ali_layout).performClick();
        waitFor(() -> calls.contains("pay success"));

        // 8000: still being processed, so not yet a success for the game
        QdSdkManager.getInstance().pay(payInfo(6), payCallback());
        page = buildPayPage();
        PayTask.setNextResultStatus("8000");
        page.findViewById(R.id.btn_ali_layout).performClick();
        waitFor(() -> calls.contains("pay fail:支付结果确认中"));
        // Exactly one success overall, so the 8000 result must not add a second one.
        assertEquals(1, calls.stream().filter("pay success"::equals).count());
    }

    @Test
    public void unionPayHandsTheServersTnToUnionPay() {
        loginAndPay(6);
        PayActivity page = realNameAndOpenPayPage();
        page.findViewById(R.id.btn_yinlian_layout).performClick();
        waitFor(page::isFinishing);
        // The first UnionPay log line must carry a 21-digit tn and mode 00.
        String log = ShadowLog.getLogsForTag("UPPayAssistEx").get(0).msg;
        assertTrue(log, log.matches("startPay: tn=\\d{21} mode=00 .*"));
    }

    @Test
    public void weChatH5OpensTheServersPayPage() {
        loginAndPay(6);
        PayActivity page = realNameAndOpenPayPage();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // WeChat's package is made to look installed before the button is clicked.
        shadowOf(page.getPackageManager()).installPackage(weChat);
        page.findViewById(R.id.btn_Wechat_layout).performClick();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        // The intent started from the pay page is built into a PayWebView, so its web view can be
        // inspected.
        PayWebView web = Robolectric.buildActivity(PayWebView.class, shadowOf(page).getNextStartedActivity()).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.obvifen_new_pay_wv)).getLastLoadedUrl();
        // The loaded URL is the domain from the obvifen.domain system property followed by
        // pay/wx_h5.php?order=.
        assertTrue(url, url.startsWith(System.getProperty("obvifen.domain") + "pay/wx_h5.php?order="));
        assertTrue(page.isFinishing());

        // the page's WeChat pay link, with no app to take it
        shadowOf(web.getApplication()).checkActivities(true);
        WebView wv = web.findViewById(R.id.obvifen_new_pay_wv);
        // Returning true means the client took the weixin link itself, and it then shows the
        // not-installed toast.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "weixin://wap/pay?prepayid=wx1"));
        assertEquals("您的手机没有安装微信，请安装后进行支付", toast());
    }

    @Test
    public void aCouponChosenOnTheCouponPageThatCoversAllClosesThePageAsPaid() {
        loginAndPay(6);
        PayActivity page = realNameAndOpenPayPage();
        tapCoupon(page, "全额抵扣券");
        assertEquals("¥ 0.00", text(page, R.id.obvifen_pay_amount));
        // A full-cover coupon on 6 yuan takes 6 − 6 = 0, shown as 0.00. The discount is shown as a
        // whole number, - ¥6.
        assertEquals("- ¥6", text(page, R.id.coupon_money_view));
        page.findViewById(R.id.btn_ali_layout).performClick();
        // Nothing is left to pay, so no pay channel runs; the page just closes with the success
        // toast.
        waitFor(page::isFinishing);
        assertEquals("支付成功", toast());
    }

    @Test
    public void aCouponTakenBackOnTheCouponPageIsNotSentWithTheOrder() {
        loginAndPay(128);
        PayActivity page = realNameAndOpenPayPage();
        tapCoupon(page, "满额立减券");
        // 128 − 12 = 116, so this coupon takes off 12. Tapping it a second time deselects it and
        // the amount goes back to 128.00.
        assertEquals("¥ 116.00", text(page, R.id.obvifen_pay_amount));
        tapCoupon(page, "满额立减券");
        assertEquals("¥ 128.00", text(page, R.id.obvifen_pay_amount));
        page.findViewById(R.id.btn_ali_layout).performClick();
        waitFor(() -> calls.contains("pay fail:支付取消"));
        Map<String, String> charge = server.lastRequest("api/charge.php");
        // The deselected coupon leaves coupon_id empty. Money is sent in cents: 128 × 100 = 12800.
        assertEquals("", charge.get("coupon_id"));
        assertEquals("12800", charge.get("money"));
        // The first PayTask log line is URL-encoded and is decoded as UTF-8. The order in it must
        // carry the full 128.00.
        String order = URLDecoder.decode(ShadowLog.getLogsForTag("PayTask").get(0).msg, StandardCharsets.UTF_8);
        assertTrue(order, order.contains("\"total_amount\":\"128.00\""));
    }

    @Test
    public void eachCouponRowShowsItsOwnCoupon() {
        loginAndPay(6);
        PayActivity page = realNameAndOpenPayPage();
        page.findViewById(R.id.coupon_layout).performClick();
        ListView list = page.findViewById(R.id.coupon_list_view);
        // The first row's title view is kept, then row 1 is built with no view to reuse. Row 0
        // must still show item 0's name, so the rows must not share a title view.
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.coupon_title);
        list.getAdapter().getView(1, null, list);
        assertEquals(((Coupon) list.getAdapter().getItem(0)).getName(), first.getText().toString());
    }

    @Test
    public void aRefusedOrderShowsTheServersMessage() {
        loginAndPay(0);
        PayActivity page = realNameAndOpenPayPage();
        page.findViewById(R.id.btn_ali_layout).performClick();
        // A zero amount is refused by the server with 充值金额不正确, and no pay callback runs.
        waitFor(() -> "充值金额不正确".equals(toast()));
        assertTrue(calls.stream().noneMatch(c -> c.startsWith("pay")));
    }

    /** Opens the coupon page, taps the coupon of that name, and goes back to the pay page. */
    private static void tapCoupon(PayActivity page, String name) {
        page.findViewById(R.id.coupon_layout).performClick();
        ListView list = page.findViewById(R.id.coupon_list_view);
        int i = 0;
        // The name must be in the list, because the loop has no other stop.
        while (!name.equals(((Coupon) list.getAdapter().getItem(i)).getName())) {
            i++;
        }
        // Clicks the row with its view, position and id, as a user's tap would.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        // Back on the pay page, the amount reflects the selection.
        page.findViewById(R.id.obvifen_pay_back).performClick();
    }

    /** A game that inits the SDK and its plugin, a user one-key registered on the start screen, then pay. */
    private void loginAndPay(int money) {
        initSdk();
        // The plugin gets game_id 1001 as its only parameter.
        QdSdkManager.getInstance().initPlugin(game, Collections.singletonMap("game_id", "1001"));
        QdSdkManager.getInstance().login();
        click(waitForPage(MainView.class), R.id.onekeyregister);
        waitFor(() -> calls.stream().anyMatch(c -> c.startsWith("login:")));
        QdSdkManager.getInstance().pay(payInfo(money), payCallback());
    }

    /** The charge check asks this user for a real name first, on a page that can't be skipped. */
    private PayActivity realNameAndOpenPayPage() {
        RealNameAuthView realName = waitForPage(RealNameAuthView.class);
        assertEquals(View.INVISIBLE, realName.findViewById(R.id.pass_new_real_cc).getVisibility());
        type(realName, R.id.obvifen_real_name, "张三");
        type(realName, R.id.obvifen_real_iden, "110101199003071233");
        // Empties the started-activity queue so that buildPayPage's first intent is the pay
        // page's.
        while (shadowOf(game).getNextStartedActivity() != null) {
            // the permission prompt's request, already answered
        }
        click(realName, R.id.cc_real_confirm);
        return buildPayPage();
    }

    private PayActivity buildPayPage() {
        // Waits for any started activity, then checks that it is PayActivity before building it
        // through setup.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    /**
     * Money is in whole yuan; the order sends it ×100, as the 12800 above shows. The description
     * and ext are fixed.
     */
    private static PayInfoBean payInfo(int money) {
        PayInfoBean info = new PayInfoBean();
        info.setMoney(money);
        info.setItem_desc("60 钻石");
        info.setExt("ext-1");
        return info;
    }

    /**
     * Records the result in calls as pay success, or as pay fail: followed by the message.
     */
    private IQdPayCallback payCallback() {
        return new IQdPayCallback() {
            @Override
            public void success() {
                calls.add("pay success");
            }

            @Override
            public void fail(String message) {
                calls.add("pay fail:" + message);
            }
        };
    }

    private static String text(PayActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
