package com.talreren.push;

import android.content.Context;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.talreren.push.config.IConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ZAPushTest {

    private final List<String> handled = new ArrayList<>();
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ZAPush.setConfig(new IConfig() {
            @Override
            public boolean isDebug() {
                return false;
            }

            @Override
            public void handlePushData(Context c, String data) {
                handled.add(data);
            }

            @Override
            public boolean checkPackage(Context c, String packageName) {
                return c.getPackageName().equals(packageName);
            }
        });
        ZAPush.getPushManager().init(context);
    }

    @After
    public void tearDown() {
        ZAPush.setConfig(null);
    }

    private GTTransmitMessage message(String pkgName, String payload) {
        return new GTTransmitMessage("appid", ZAPush.getPushManager().getClientId(context), pkgName,
                "task-1", "msg-1", "payload-1", payload.getBytes());
    }

    @Test
    public void pushedMessageReachesTheConfigHandler() {
        assertNotNull(ZAPush.getPushManager().getClientId(context));

        PushManager.getInstance().deliver(context, message(context.getPackageName(), "{\"type\":7,\"id\":12}"));

        assertEquals(Collections.singletonList("{\"type\":7,\"id\":12}"), handled);
    }

    @Test
    public void messagesForAnotherPackageOrNullAreDropped() {
        PushManager.getInstance().deliver(context, message("com.other.app", "{\"type\":7}"));
        PushManager.getInstance().deliver(context, null);

        assertTrue(handled.isEmpty());
    }
}
