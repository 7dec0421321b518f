package com.talreren.annotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BroadcastUtilTest {

    @Test
    public void eachActionIsSentLocallyWithACopyOfTheExtras() {
        Context context = RuntimeEnvironment.getApplication();
        final List<Intent> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter("pay_success_rose");
        filter.addAction("update_user_base_info");
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, filter);

        Bundle extras = new Bundle();
        extras.putInt("count", 3);
        BroadcastUtil.sendBroadcastWithExtras(context, extras, "pay_success_rose", "update_user_base_info");
        BroadcastUtil.sendBroadcast(context, "pay_success_rose");
        BroadcastUtil.sendBroadcast(context);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, received.size());
        assertEquals("pay_success_rose", received.get(0).getAction());
        assertEquals(3, received.get(0).getIntExtra("count", 0));
        assertEquals("update_user_base_info", received.get(1).getAction());
        assertEquals(3, received.get(1).getIntExtra("count", 0));
        assertNull(received.get(2).getExtras());
    }
}
