package com.dalvebex.android.live.red_packet;

import static com.dalvebex.android.live.LiveTestAccess.loginAs;
import static com.dalvebex.android.live.LiveTestAccess.roses;
import static com.dalvebex.android.live.LiveTestAccess.start;
import static com.dalvebex.android.live.LiveTestAccess.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvebex.android.live.R;
import com.dalvebex.android.stubserver.ApiStandIn;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Red packets on the send dialog: it shows the sender's rose balance, puts the typed roses and count
 * into the room as a packet, and refuses a packet of fewer than 20 roses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SendRedPacketDialogTest {

    /** The stand-in starts before the app does, so that the app's API host is the stand-in's. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        com.dalvebex.android.stubserver.ApiStandIn.start();
    }

    static final long SENDER = 1001, ANCHOR = 2001;

    ApiStandIn api;
    Activity activity;

    @Before
    public void setUp() throws Exception {
        api = start();
        roses(api, SENDER, 300);
        loginAs(api, SENDER);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    SendRedPacketDialog openSendDialog() throws Exception {
        SendRedPacketDialog dialog = new SendRedPacketDialog(activity);
        dialog.setAnchorId(ANCHOR);
        dialog.show();
        // the balance comes from luckyPacket/initSendLuckyPacketInfo
        waitFor(() -> "剩余玫瑰：300".equals(((TextView) dialog.findViewById(R.id.tv_last_rose_num)).getText().toString()));
        return dialog;
    }

    void fill(SendRedPacketDialog dialog, String roses, String count) {
        ((EditText) dialog.findViewById(R.id.et_rose_num)).setText(roses);
        ((EditText) dialog.findViewById(R.id.et_num)).setText(count);
        dialog.findViewById(R.id.btn_send_rose_red_packet).performClick();
    }

    @Test
    public void theDialogSendsTheRosesAndCountTypedIntoTheRoom() throws Exception {
        SendRedPacketDialog dialog = openSendDialog();
        fill(dialog, "100", "3");
        waitFor(() -> !dialog.isShowing());

        List<ApiStandIn.Call> sends = api.received("luckyPacket/send.do");
        ApiStandIn.Call send = sends.get(sends.size() - 1);
        assertEquals("100", send.params.get("amount"));
        assertEquals("3", send.params.get("packetNum"));
        assertEquals("1", send.params.get("luckyPacketType"));
        assertEquals(String.valueOf(ANCHOR), send.params.get("anchorId"));
        assertEquals(200, roses(api, SENDER));
    }

    @Test
    public void theDialogRefusesFewerThanTwentyRoses() throws Exception {
        int before = api.received("luckyPacket/send.do").size();
        SendRedPacketDialog dialog = openSendDialog();
        fill(dialog, "10", "3");
        assertEquals("红包玫瑰数不能少于20支", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(before, api.received("luckyPacket/send.do").size());
        assertEquals(300, roses(api, SENDER));
    }
}
