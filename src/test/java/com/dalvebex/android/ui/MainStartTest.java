package com.dalvebex.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.R;
import com.dalvebex.android.StartProgram;
import com.dalvebex.android.register.ClickRegisterTest;
import com.google.gson.JsonArray;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The start loads the server's configs and uses them on screen (the guest switch
 * christmas2019 gives the tab bar its festive icons), and records the first open only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainStartTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    static int appRecords() {
        JsonArray records = Host.api.table("appRecords") == null ? new JsonArray() : Host.api.table("appRecords").getAsJsonArray();
        return records.size();
    }

    @Test
    public void theStartUsesTheServersConfigsAndRecordsTheFirstOpenOnly() throws Exception {
        Host.boot();
        StartProgram.giveToken(Host.api, "main-start-token", "1001");
        Host.api.table("guestSwitches").getAsJsonObject().getAsJsonObject("switches").addProperty("christmas2019", true);
        int records = appRecords();

        MainActivity main = Host.follow(Host.launcher(), MainActivity.class);
        String[] configs = {"system/guestSwitchs.do", "system/appConfig.do", "system/getSwitches.do",
                "system/staticConfig.do", "config/businessConfig.do", "system/getAvaibleServer.do"};
        ClickRegisterTest.until(() -> java.util.Arrays.stream(configs).noneMatch(config -> Host.api.received(config).isEmpty())
                && appRecords() == records + 1);   // the main screen's requests, and its first open recorded
        for (String config : configs) {
            assertTrue(config, Host.api.received(config).size() > 0);
        }
        View icon = main.findViewById(R.id.tab_recommend_iv);
        assertEquals(main.getResources().getDimensionPixelSize(R.dimen.bottom_tab_icon_size_christmas), icon.getWidth());
        assertEquals(records + 1, appRecords());
        JsonArray all = Host.api.table("appRecords").getAsJsonArray();
        assertEquals("1", all.get(all.size() - 1).getAsJsonObject().get("type").getAsString());

        // once recorded, a later start is not recorded again
        Host.follow(Host.launcher(), MainActivity.class);
        assertEquals(records + 1, appRecords());
    }
}
