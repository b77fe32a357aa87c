/*
 * Opens the agreement page and the customer-service page from the start screen and checks the URL
 * that ProtocolView's web view loads. openedPage drains started intents until one targets
 * ProtocolView and builds that activity. loadedUrl reads the last URL its web view was told to
 * load. fetch then requests that URL over a real connection, so the page's text can be checked.
 */
package com.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.feature.main.MainView;
import com.obvifen.sdk.feature.protocol.ProtocolView;
import com.obvifen.sdk.feature.register.QuickRegisterView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Jobs 13 and 14: the agreement page and the customer-service page, both in ProtocolView. */
public class ProtocolAndServiceTest extends SdkTestCase {

    /** The ProtocolView the SDK started last, built as Android would, and the URL its web view loads. */
    private ProtocolView openedPage() {
        Intent intent;
        // Intents with no component, or for another class, are skipped. A null intent ends the
        // loop and fails the assertion below.
        do {
            intent = shadowOf(game).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null
                || !ProtocolView.class.getName().equals(intent.getComponent().getClassName())));
        assertTrue("no ProtocolView started", intent != null);
        return Robolectric.buildActivity(ProtocolView.class, intent).setup().get();
    }

    private static String loadedUrl(ProtocolView page) {
        return shadowOf((WebView) page.findViewById(R.id.obvifen_protocol_web)).getLastLoadedUrl();
    }

    private static String fetch(String url) throws Exception {
        // Reads the whole response body and decodes it as UTF-8.
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void agreementLinkOpensTheServersAgreementAndBackClosesIt() throws Exception {
        initSdk();
        QdSdkManager.getInstance().login();
        click(waitForPage(MainView.class), R.id.quickregister);
        click(waitForPage(QuickRegisterView.class), R.id.obvifen_agreement);
        ProtocolView page = openedPage();
        String url = loadedUrl(page);
        // The agreement URL is the configured domain plus this fixed path.
        assertEquals(HttpConfig.CONSTANT_DOMAIN + "api/protocol/register_protocol.html", url);
        assertTrue(fetch(url).contains("用户注册协议"));
        // The back button must finish the page.
        page.findViewById(R.id.obvifen_protocol_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void serviceOpensThisGamesChatPage() throws Exception {
        initSdk();
        QdSdkManager.getInstance().login();
        click(waitForPage(MainView.class), R.id.callcustom);
        String url = loadedUrl(openedPage());
        // The query carries game_id=1001 and channel_id=1, and the page served must name both.
        assertEquals(HttpConfig.CONSTANT_DOMAIN + "service/index.php?game_id=1001&channel_id=1", url);
        assertTrue(fetch(url).contains("游戏 1001，渠道 1"));
    }
}
