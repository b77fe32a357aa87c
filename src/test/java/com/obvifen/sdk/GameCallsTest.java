/*
 * Checks what the game hands to the SDK once it runs. Role info set after a one-key login is
 * stored in UserInfoConfig, uploaded without an error being logged, and cleared on logout.
 * Lifecycle calls reach every plugin that PluginManager holds, and onDestroy closes the SDK
 * dialog. Log lines are read from Robolectric's ShadowLog, and the plugin list is reached by
 * reflection.
 */
package com.obvifen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.plugin_interface.PluginManager;
import com.obvifen.sdk.config.UserInfoConfig;
import com.obvifen.sdk.core.plugin.IPlugin;
import com.obvifen.sdk.core.plugin.gdt.QdPlugin;
import com.obvifen.sdk.entity.RoleStatisticsInfoBean;
import com.obvifen.sdk.feature.main.MainView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Jobs 18 and 22: what the game reports and forwards to the SDK once it runs. */
public class GameCallsTest extends SdkTestCase {

    static boolean logged(String text) {
        // Log entries with a null message are skipped before contains is called.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg != null && l.msg.contains(text));
    }

    @Test
    public void roleInfoReachesTheServerAndLogoutClearsIt() {
        initSdk();
        QdSdkManager sdk = QdSdkManager.getInstance();
        sdk.initPlugin(game, new HashMap<>());
        sdk.login();
        click(waitForPage(MainView.class), R.id.onekeyregister);
        waitFor(() -> calls.stream().anyMatch(c -> c.startsWith("login:")));

        RoleStatisticsInfoBean role = new RoleStatisticsInfoBean();
        role.setRoleId("r1");
        role.setRoleName("剑圣");
        role.setServerId("s1");
        role.setServerName("一区");
        role.setRoleLevel("10");
        sdk.setUserInfo(role);
        assertEquals("剑圣", UserInfoConfig.roleName);
        assertEquals("s1", UserInfoConfig.serverId);
        sdk.uploadRoleInfo("create_role", role);
        // The upload answers asynchronously, so the test waits for its completion log line before
        // checking that no error was logged.
        waitFor(() -> logged("StatisRole onComplete"));
        assertTrue(!logged("StatisRole onError"));

        sdk.logout();
        assertTrue(calls.contains("logout"));
        // Logout resets the stored role fields to empty strings, not null.
        assertEquals("", UserInfoConfig.roleId);
        assertEquals("", UserInfoConfig.roleName);
    }

    @Test
    public void lifecycleReachesThePluginAndDestroyClosesTheDialog() throws Exception {
        initSdk();
        QdSdkManager sdk = QdSdkManager.getInstance();
        sdk.initPlugin(game, new HashMap<>());
        IPlugin plugin = Plugins.getInstance().getPlugin();
        assertTrue(plugin instanceof PluginManager);
        // mPlugins is read by reflection. The anonymous plugin added below gets every lifecycle
        // call that PluginManager passes on.
        Field field = PluginManager.class.getDeclaredField("mPlugins");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<IPlugin> held = (List<IPlugin>) field.get(plugin);
        // QdPlugin is the first plugin the list holds after initPlugin.
        assertTrue(held.get(0) instanceof QdPlugin);
        List<String> seen = new ArrayList<>();
        held.add(new IPlugin() {
            @Override public void onResume() { seen.add("resume"); }
            @Override public void onPause() { seen.add("pause"); }
            @Override public void onRestart() { seen.add("restart"); }
        });
        sdk.onResume(game);
        sdk.onPause(game);
        sdk.onRestart(game);
        // The calls reach the added plugin in the order the game made them.
        assertEquals("[resume, pause, restart]", seen.toString());

        sdk.login();
        waitForPage(MainView.class);
        sdk.onDestroy(game);
        // onDestroy closes the SDK dialog opened by login, so page() finds none.
        assertNull(page());
    }
}
