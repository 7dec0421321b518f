package com.dalvebex.android.common.statistics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.StartProgram;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.dalvebex.android.ui.MainActivity;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

/**
 * A tap's access point reaches the server's log transfer, and the app's log files reach the
 * log host when the server asks this device for them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AccessPointsAndLogsTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    @Test
    public void aTabTapIsReportedAndTheLogsAskedForAreUploaded() throws Exception {
        long now = System.currentTimeMillis();
        JsonObject ask = new JsonObject();
        ask.addProperty("content", "{\"startTimestamp\":" + (now - 86_400_000L) + ",\"endTimestamp\":" + now + "}");
        Host.servers().put("logUploadRequest", ask);
        Host.boot();
        StartProgram.giveToken(Host.api, "logs-token-1001", "1001");
        MainActivity main = Host.follow(Host.launcher(), MainActivity.class);

        Host.tap(main, "相亲");
        ClickRegisterTest.until(() -> Host.api.received("log/logTransferDc.do").stream()
                .anyMatch(call -> call.params.get("data").contains("283相亲tab点击")));

        // the app asks whether to upload its logs five seconds after it starts
        for (int t = 0; t < 100 && Host.api.received("monitor/upload.do").isEmpty(); t++) {
            Host.settle(500);
        }
        List<ApiStandIn.Call> uploads = Host.api.received("monitor/upload.do");
        assertFalse(uploads.isEmpty());
        assertTrue(uploads.get(0).body.contains("name=\"isBackhaul\""));
    }
}
