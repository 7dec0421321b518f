package com.chuanglan.shanyan_sdk.callback;

import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.InitListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallbackDispatcherTest {

    @Test
    public void eachQueuedInitListenerHearsOneResultOnly() {
        final List<String> heard = new ArrayList<>();
        CallbackDispatcher dispatcher = CallbackDispatcher.getInstance();
        dispatcher.initListeners.add((code, result) -> heard.add("first " + code));
        dispatcher.initListeners.add((code, result) -> heard.add("second " + code));

        dispatcher.notifyInitResult(1022, 0, "ok", "", "CMCC", 1, 1, 1, 0L, 0L, 0L);
        dispatcher.notifyInitResult(1023, 0, "late", "", "CMCC", 1, 1, 0, 0L, 0L, 0L);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("first 1022", "second 1022"), heard);
        assertTrue(dispatcher.initListeners.isEmpty());
    }

    @Test
    public void aNetworkSwitchIsReportedWithItsOwnOutcome() {
        SwitchNetworkCallback callback = new SwitchNetworkCallback(RuntimeEnvironment.getApplication());

        callback.onSwitchSuccess(1000, 0, "ok", "", 1, 0L, 0L, 0L);
        callback.onSwitchFailure(1023, 0, "fail", "", 1, 0L, 0L, 0L);

        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("ShanYanReport");
        assertEquals(2, reports.size());
        assertTrue(reports.get(0).msg.endsWith(" 1"));
        assertTrue(reports.get(1).msg.endsWith(" 0"));
    }
}
