package com.dalvebex.android.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalvebex.android.StartProgram;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.live.utils.LiveVideoUtils;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.talreren.network.ZANetwork;
import com.talreren.network.config.DefaultNetworkConfig;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Entering a room from a list. Exclusive rooms (live types 2 and 9) are not entered: the
 * entry dispatch shows the apply dialog with the mic price of that type from the live config.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.dalvebex.android.common.BaseApplication.class)
public class LiveEntryTest {

    /** The stand-in starts before the app does, so that the app's API host is the stand-in's. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        com.dalvebex.android.stubserver.ApiStandIn.start();
    }

    ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
        ZANetwork.init(RuntimeEnvironment.getApplication(), new DefaultNetworkConfig());
        StartProgram.giveToken(api, "live-entry-token", "1001");
        LiveConfigManager.requestConfig(null);
        long end = System.currentTimeMillis() + 10_000;
        while (!LiveConfigManager.getConfigOrDefault().hasAnyAppId() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void exclusiveRoomsShowTheApplyDialogWithTheirMicPrice() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        LiveVideoUtils.dispatchLiveEntry(activity, 2, 910002L, null, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog video = ShadowDialog.getLatestDialog();
        assertNotNull(video);
        String shown = texts(video.getWindow().getDecorView());
        assertTrue(shown, shown.contains("专属相亲需要付费上麦"));
        assertTrue(shown, shown.contains("支付20朵玫瑰"));
        video.dismiss();

        LiveVideoUtils.dispatchLiveEntry(activity, 9, 910004L, null, 0);
        shadowOf(Looper.getMainLooper()).idle();
        String voice = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(voice, voice.contains("专属语音相亲"));
        assertTrue(voice, voice.contains("支付10朵玫瑰"));
    }

    @Test
    public void aUserWhoIsOnAirIsToldSoInsteadOfEnteringAnotherRoom() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the user is on air as a room's anchor
        LiveType.userRole = 1;
        try {
            LiveVideoUtils.dispatchLiveEntry(activity, 2, 910002L, null, 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("你正在直播中", ShadowToast.getTextOfLatestToast());
            assertNull(ShadowDialog.getLatestDialog());
            assertEquals(1, LiveType.userRole);
        } finally {
            LiveType.userRole = 0;
        }
    }
}
