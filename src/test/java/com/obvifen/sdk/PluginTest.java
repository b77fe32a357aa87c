/*
 * Checks what the plugin reports to the ad service and to the server. Ad calls are read from log
 * lines tagged GDTAction. Market reports on api/log.php are counted from what the server prints to
 * System.out. Before each test, System.out is replaced by a stream that copies every byte both to
 * the old output and to serverLog, and the After step puts the old one back. registerWithPlugin
 * waits for the first report from initPlugin and the second from the one-key register, and keeps
 * the user's name. madeYesterday then backdates that account through reflection so a later login
 * counts as the next day.
 */
package com.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.config.UserConfig;
import com.obvifen.sdk.entity.Coupon;
import com.obvifen.sdk.entity.PayInfoBean;
import com.obvifen.sdk.feature.main.MainView;
import com.obvifen.sdk.feature.pay.PayActivity;
import com.obvifen.sdk.feature.realname.RealNameAuthView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class PluginTest extends SdkTestCase {
    /**
     * Holds everything printed during one test and is never cleared, so report counts add up from
     * the start of the test.
     */
    private final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
    /**
     * Captured when the test object is built, before readServerLog swaps the stream, so restoreOut
     * gets back the real output.
     */
    private final PrintStream out = System.out;
    private String user;

    @Before
    public void readServerLog() {
        // the stand-in server prints each request it gets
        System.setOut(new PrintStream(new OutputStream() {
            // Synchronized, so the two copies receive each byte in the same order.
            @Override
            public synchronized void write(int c) {
                out.write(c);
                serverLog.write(c);
            }
        }, true));
    }

    @After
    public void restoreOut() {
        System.setOut(out);
    }

    /** What the ad service was told. */
    private static List<String> ads() {
        // Entries keep their logging order: index 0 is init, 1 is START_APP, 2 is REGISTER, and
        // later ones follow.
        return ShadowLog.getLogsForTag("GDTAction").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /** How many reports api/log.php got. */
    private int logReports() {
        // With limit −1, trailing empty pieces are kept, so the count is the number of pieces
        // minus one. For example, a text with the marker twice splits into three pieces, giving 2.
        return serverLog.toString().split("POST /api/log.php ac=market_report_sdk_log", -1).length - 1;
    }

    /** A game that inits the SDK and the plugin, and a user one-key registered on the start screen. */
    private void registerWithPlugin() {
        initSdk();
        QdSdkManager.getInstance().initPlugin(game, new HashMap<>());
        // The first report must arrive before login, so the counts below start from a known value.
        waitFor(() -> logReports() == 1);
        QdSdkManager.getInstance().login();
        click(waitForPage(MainView.class), R.id.onekeyregister);
        // Size two means init plus the login entry, which holds the user's name.
        waitFor(() -> logReports() == 2 && calls.size() == 2);
        user = calls.get(1).substring("login:".length());
    }

    @Test
    public void initPluginGetsTheConfigInitsTheAdServiceAndReportsStartApp() {
        initSdk();
        QdSdkManager.getInstance().initPlugin(game, new HashMap<>());
        waitFor(() -> logReports() == 1);
        assertTrue(serverLog.toString().contains("POST /api/get_gdt_conf.php ac=gdt_base_conf"));
        // The list must be exactly these two calls: the ad init with its action-set id, then
        // START_APP with no parameters.
        assertEquals(List.of("init: userActionSetId=1100000001", "logAction: START_APP null"), ads());
    }

    @Test
    public void registerAndALoginTheNextDayAreReportedAndASameDayLoginIsNot() throws Exception {
        registerWithPlugin();
        // The register call has an empty parameter object.
        assertEquals("logAction: REGISTER {}", ads().get(2));
        // Must run before the login below, so the server sees the account as made yesterday.
        madeYesterday(user);
        // the login page logs in by itself with the saved account
        QdSdkManager.getInstance().login();
        waitFor(() -> logReports() == 3);
        // The next-day login brings a third report and a START_APP with a stay length of 1.
        assertEquals("logAction: START_APP {\"length_of_stay\":1}", ads().get(3));
        calls.clear();
        QdSdkManager.getInstance().login();
        waitFor(() -> calls.contains("login:" + user));
        // A second login on the same day adds no ad call, so the list stays at four.
        assertEquals(4, ads().size());
    }

    @Test
    public void aPurchaseIsReportedWithItsValue() {
        registerWithPlugin();
        PayInfoBean info = new PayInfoBean();
        info.setMoney(6);
        info.setItem_desc("60 钻石");
        // No pay callback: the test checks only the reports.
        QdSdkManager.getInstance().pay(info, null);
        RealNameAuthView realName = waitForPage(RealNameAuthView.class);
        type(realName, R.id.obvifen_real_name, "张三");
        type(realName, R.id.obvifen_real_iden, "110101199003071233");
        // Empties the started-activity queue, so the next intent awaited is the pay page's.
        while (shadowOf(game).getNextStartedActivity() != null) {
            // the permission prompt's request, already answered
        }
        click(realName, R.id.cc_real_confirm);
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        PayActivity page = Robolectric.buildActivity(PayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // the coupon that covers all: nothing left to pay, so the order counts as paid at once
        page.findViewById(R.id.coupon_layout).performClick();
        ListView list = page.findViewById(R.id.coupon_list_view);
        int i = 0;
        while (!"全额抵扣券".equals(((Coupon) list.getAdapter().getItem(i)).getName())) {
            i++;
        }
        // Here the item id passed is simply the position.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        page.findViewById(R.id.obvifen_pay_back).performClick();
        page.findViewById(R.id.btn_ali_layout).performClick();
        waitFor(() -> logReports() == 3);
        // The value is 6 yuan × 100 = 600, and the name is au followed by the user's uid.
        assertEquals("logAction: PURCHASE {\"value\":600,\"name\":\"au" + UserConfig.getInstance().getmUid() + "\"}", ads().get(3));
    }

    /** Dates the stand-in's account a day back, as if it had been made and last used yesterday. */
    private void madeYesterday(String name) throws Exception {
        // Walks the private fields server.api.accounts and calls byName on them. Renaming any of
        // those members breaks this with a reflection exception.
        Field api = server.getClass().getDeclaredField("api");
        api.setAccessible(true);
        Object apiObject = api.get(server);
        Field accounts = apiObject.getClass().getDeclaredField("accounts");
        accounts.setAccessible(true);
        Object accountsObject = accounts.get(apiObject);
        java.lang.reflect.Method byName = accountsObject.getClass().getDeclaredMethod("byName", String.class);
        byName.setAccessible(true);
        Object account = byName.invoke(accountsObject, name);
        // Both the creation and last-login dates become today minus one day.
        for (String field : new String[] {"created", "lastLogin"}) {
            Field date = account.getClass().getDeclaredField(field);
            date.setAccessible(true);
            date.set(account, LocalDate.now().minusDays(1));
        }
    }
}
