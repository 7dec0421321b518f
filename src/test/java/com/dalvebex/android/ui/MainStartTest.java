package com.dalvebex.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.StartProgram;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.manager.SwitchesManager;
import com.dalvebex.android.common.web.h5.BaseHtmlActivity;
import com.dalvebex.android.splash.SplashActivity;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * The main screen after login, against the API stand-in: its config bootstrap and the app-open
 * record, and a deep link that the splash stores and the main screen routes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainStartTest {

    static ApiStandIn api;

    @BeforeClass
    public static void startServer() throws Exception {
        api = ApiStandIn.start();
    }

    static void logIn(String token) {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        StartProgram.giveToken(api, token, "1001");
    }

    static int appRecords() {
        JsonArray records = api.table("appRecords") == null ? new JsonArray() : api.table("appRecords").getAsJsonArray();
        return records.size();
    }

    @Test
    public void theMainScreenLoadsItsConfigsAndRecordsTheFirstOpenOnly() throws Exception {
        logIn("main-start-token");
        int switchCalls = api.received("system/getSwitches.do").size();
        int records = appRecords();

        Robolectric.buildActivity(MainActivity.class).setup();
        StartProgram.settle(3000);

        assertTrue(api.received("system/getSwitches.do").size() > switchCalls);
        assertTrue(SwitchesManager.getInstance().isTaskCenterEntrance());
        assertTrue(api.received("config/businessConfig.do").size() > 0);
        assertTrue(api.received("system/staticConfig.do").size() > 0);
        assertTrue(appRecords() > records);
        JsonArray all = api.table("appRecords").getAsJsonArray();
        JsonObject record = all.get(all.size() - 1).getAsJsonObject();
        assertEquals("1", record.get("type").getAsString());

        // once recorded, a later open is not recorded again
        int recorded = appRecords();
        Robolectric.buildActivity(MainActivity.class).setup();
        StartProgram.settle(3000);
        assertEquals(recorded, appRecords());
    }

    @Test
    public void aDeepLinkIsStoredByTheSplashAndRoutedByTheMainScreen() throws Exception {
        logIn("deep-link-token");
        api.table("users").getAsJsonObject().getAsJsonObject("1001").addProperty("isWhiteUser", true);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("nearby://open?page=1&url=https%3A%2F%2Fh5.site.example%2Fevent"));

        Robolectric.buildActivity(SplashActivity.class, link).setup();
        Intent main = StartProgram.nextStarted(5000);
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, AccountManager.getInstance().getPushData().directType);

        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent page = StartProgram.nextStarted(3000);
        assertNotNull(page);
        assertEquals(BaseHtmlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.site.example/event", page.getStringExtra("url"));
        assertNull(AccountManager.getInstance().getPushDataJson());
    }
}
