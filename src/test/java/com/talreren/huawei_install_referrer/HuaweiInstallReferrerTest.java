package com.talreren.huawei_install_referrer;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HuaweiInstallReferrerTest {

    /** Stands in for the Huawei market's provider, answering with one referrer. */
    public static class MarketProvider extends ContentProvider {
        static String referrer;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"referrer"});
            cursor.addRow(new Object[]{referrer});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private final List<String> results = new ArrayList<>();
    private final HuaweiInstallReferrerCallback callback = new HuaweiInstallReferrerCallback() {
        @Override
        public void onReceived(String referrer, List<String> ids) {
            results.add(referrer + " " + ids);
        }

        @Override
        public void onFailed() {
            results.add("failed");
        }
    };

    private int finishedBroadcasts() {
        final int[] count = {0};
        Context context = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                count[0]++;
            }
        }, new IntentFilter("huawei_install_referrer_finished"));
        HuaweiInstallReferrer.fetchReferrer(context, callback);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return count[0];
    }

    @Test
    public void channelIsSplitIntoAtLeastTwoParts() {
        assertEquals(Arrays.asList("abc", "0"), ChannelUtils.INSTANCE.splitChannel("abc"));
        assertEquals(Arrays.asList("abc", "0"), ChannelUtils.INSTANCE.splitChannel("abc_"));
        assertEquals(Arrays.asList("abc", "12", "x"), ChannelUtils.INSTANCE.splitChannel("abc_12_x"));
    }

    @Test
    public void withoutTheMarketTheCallbackFailsAndTheEndIsBroadcast() {
        assertEquals(1, finishedBroadcasts());
        assertEquals(Arrays.asList("failed"), results);
    }

    @Test
    public void marketReferrerIsPassedWithItsChannelParts() {
        MarketProvider.referrer = "huawei_3";
        Robolectric.setupContentProvider(MarketProvider.class, "com.huawei.appmarket.commondata");
        assertEquals(1, finishedBroadcasts());
        assertEquals(Arrays.asList("huawei_3 [huawei, 3]"), results);

        results.clear();
        MarketProvider.referrer = "";
        finishedBroadcasts();
        assertEquals(Arrays.asList("failed"), results);
    }
}
