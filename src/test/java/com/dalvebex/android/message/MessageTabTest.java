package com.dalvebex.android.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.StartProgram;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.dalvebex.android.ui.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

/**
 * The message tab's jobs from the start, by touch: user 1001 signed in, the main screen's 消息 tab
 * tapped, its rows against the API stand-in (message-seed.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MessageTabTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    /** From the launcher, signed in as 1001, to the main screen's 消息 tab. */
    static MainActivity messageTab() throws Exception {
        Host.boot();
        StartProgram.giveToken(Host.api, "msg-token-1001", "1001");
        MainActivity main = Host.follow(Host.launcher(), MainActivity.class);
        Host.tap(main, "消息");
        Host.settle(1500);
        return main;
    }

    static ApiStandIn.Call last(String path) {
        List<ApiStandIn.Call> calls = Host.api.received(path);
        assertNotNull(path + " never called", calls.isEmpty() ? null : calls);
        return calls.get(calls.size() - 1);
    }

    static View shown(android.app.Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        Host.layOut(root);
        return Host.find(root, text);
    }

    @Test
    public void theListShowsTheServersSessionsAndALongPressDeletesOne() throws Exception {
        MainActivity main = messageTab();
        assertEquals("1", last("message/list.do").params.get("type"));
        Host.find(main, "周末有空吗");

        Host.hold(Host.find(main, "阿杰"), 800);
        Host.tap(main, "确定");

        assertEquals("1003", last("message/delete.do").params.get("objectId"));
        assertNull(shown(main, "阿杰"));
    }
}
