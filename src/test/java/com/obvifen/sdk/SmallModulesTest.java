/*
 * Three checks outside the page flows: the init URL that InitHttp builds and its failure path, the
 * oaid that init stores and sends with the device report, and the statistics request with its
 * logged answer.
 */
package com.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.bun.miitmdid.supplier.identifier.IdentifierSupplier;
import com.ixtalix.hzw.http.BaseHttp;
import com.ixtalix.hzw.http.InitHttp;
import com.obvifen.sdk.core.config.InfoConfig;
import com.obvifen.sdk.net.RequestHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Jobs 23, 24 and 25. */
public class SmallModulesTest extends SdkTestCase {

    @Test
    public void initUrlIsBuiltAndItsFailureReachesTheCallback() {
        // The callbacks may arrive on a network thread, so the list is thread-safe.
        List<Object> got = new CopyOnWriteArrayList<>();
        InitHttp.queryInitUrl("en", "dev42", "/type/1", new BaseHttp.RequestCallback() {
            @Override public void onSuccess(String result) { got.add(result); }
            @Override public void onFailure(Exception e) { got.add(e); }
        });
        // The passed en lands in sysLanguage, and the device id and the type path are appended;
        // the rest comes from the SDK itself. The URL is read from the first log line under the
        // tag initUrl.
        assertEquals("https://api.initserver.example/pack/init/packageName/com.lsh.gdt/version/1001007"
                        + "/language/zh/platform/android/channelLanguage/zh/sysLanguage/en/deviceId/dev42/type/1",
                ShadowLog.getLogsForTag("initUrl").get(0).msg);
        // the init server is not reached from tests: its name resolves nowhere (src/test/resources/hosts)
        waitFor(() -> !got.isEmpty());
        assertTrue(got.get(0) instanceof UnknownHostException);
    }

    @Test
    public void initStoresTheDevicesOaidAndTheDeviceReportCarriesIt() {
        // Cleared before init, so the match below can only come from init storing the device's
        // oaid.
        InfoConfig.setOaid("");
        initSdk();
        String oaid = new IdentifierSupplier(game).getOAID();
        assertNotEquals("", oaid);
        assertEquals(oaid, InfoConfig.OAID);
        waitFor(() -> server.lastRequest("api/check_device.php") != null);
        assertEquals(oaid, server.lastRequest("api/check_device.php").get("oaid"));
    }

    @Test
    public void statisticsReachTheServerAndTheAnswerIsHandled() {
        initSdk();
        RequestHelper.sendStatistics("gift", "receiveGift", "领取礼包");
        // Success and completion are waited for in turn, and no error line may have been logged.
        waitFor(() -> GameCallsTest.logged("Statistics onNext StatisticsBean"));
        waitFor(() -> GameCallsTest.logged("Statistics onComplete"));
        assertFalse(GameCallsTest.logged("Statistics onError"));
    }
}
