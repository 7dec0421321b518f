package com.dalvebex.android.live.red_packet;

import static com.dalvebex.android.live.LiveTestAccess.loginAs;
import static com.dalvebex.android.live.LiveTestAccess.roses;
import static com.dalvebex.android.live.LiveTestAccess.start;
import static com.dalvebex.android.live.LiveTestAccess.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvebex.android.live.R;
import com.dalvebex.android.live.red_packet.entity.GrabRedEnvelopeRecord;
import com.dalvebex.android.live.red_packet.entity.RedEnvelopeDetail;
import com.dalvebex.android.live.red_packet.entity.RedPacketEntity;
import com.dalvebex.android.live.red_packet.presenter.LiveRedPacketRecordDetailPresenter;
import com.dalvebex.android.live.red_packet.presenter.LiveRedPacketRecordDetailView;
import com.dalvebex.android.live.red_packet.presenter.RedEnvelopePresenter;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.trello.rxlifecycle3.LifecycleProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job 27, red packets in a room: the send dialog puts a packet of roses into the room (its rules
 * refuse fewer than 20 roses or more than 20 packets), the room's members grab it through the
 * red envelope presenter until it is empty, and the packet's details list who got how much.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RedPacketTest {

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

    /** Records what the red envelope presenter tells its view. */
    static class Grabs implements IRedEnvelopeView {
        final Map<Integer, RedEnvelopeDetail> results = new ConcurrentHashMap<>();
        final List<String> errors = new CopyOnWriteArrayList<>();
        RedEnvelopeDetail last;

        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public LifecycleProvider getLifecycleProvider() { return null; }
        @Override public void showPacket(RedPacketEntity entity) { }
        @Override public void showRobResult(int luckyPacketId, RedEnvelopeDetail detail) { last = detail; results.put(results.size(), detail); }
        @Override public void showRobError(int luckyPacketId, String errCode, String errDesc) { errors.add(errCode); }
    }

    RedEnvelopeDetail grabAs(long user, int packetId) throws Exception {
        loginAs(api, user);
        Grabs view = new Grabs();
        new RedEnvelopePresenter(view).grabRedPacket(packetId);
        waitFor(() -> view.last != null || !view.errors.isEmpty());
        assertTrue(view.errors.isEmpty());
        return view.last;
    }

    @Test
    public void aSentPacketIsGrabbedUntilEmptyAndItsRecordsAreListed() throws Exception {
        SendRedPacketDialog dialog = openSendDialog();
        fill(dialog, "100", "3");
        waitFor(() -> !dialog.isShowing());

        List<ApiStandIn.Call> sends = api.received("luckyPacket/send.do");
        ApiStandIn.Call send = sends.get(sends.size() - 1);
        int packetId = api.table("luckyPackets").getAsJsonArray().size();
        assertEquals("100", send.params.get("amount"));
        assertEquals("3", send.params.get("packetNum"));
        assertEquals(String.valueOf(ANCHOR), send.params.get("anchorId"));
        assertEquals(200, roses(api, SENDER));

        int total = 0;
        for (long user = 3001; user <= 3003; user++) {
            RedEnvelopeDetail got = grabAs(user, packetId);
            assertEquals(1, got.luckyPacketStatus);
            assertTrue(got.topInfoResult.roseNum >= 1);
            total += got.topInfoResult.roseNum;
        }
        // the shares add up to what was sent
        assertEquals(100, total);
        // nothing is left for a fourth member, and nobody grabs twice
        assertEquals(2, grabAs(3004, packetId).luckyPacketStatus);
        assertEquals(3, grabAs(3001, packetId).luckyPacketStatus);

        // the details list every grab, the luckiest one marked
        final RedEnvelopeDetail[] shown = new RedEnvelopeDetail[1];
        new LiveRedPacketRecordDetailPresenter(new LiveRedPacketRecordDetailView() {
            @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
            @Override public LifecycleProvider getLifecycleProvider() { return null; }
            @Override public void showDetail(RedEnvelopeDetail detail) { shown[0] = detail; }
            @Override public void showError(String error) { }
        }).loadRedPacketRecordDetail(packetId);
        waitFor(() -> shown[0] != null);
        assertEquals(3, shown[0].detailList.size());
        assertEquals(3, shown[0].topInfoResult.luckyPacketViedNum);
        int tops = 0;
        for (GrabRedEnvelopeRecord record : shown[0].detailList) {
            tops += record.top ? 1 : 0;
        }
        assertEquals(1, tops);
    }

    @Test
    public void theDialogRefusesTooFewRosesAndTooManyPackets() throws Exception {
        int before = api.received("luckyPacket/send.do").size();
        SendRedPacketDialog dialog = openSendDialog();
        fill(dialog, "10", "3");
        assertEquals("红包玫瑰数不能少于20支", ShadowToast.getTextOfLatestToast());
        fill(dialog, "100", "21");
        assertEquals("红包个数不能超过20个", ShadowToast.getTextOfLatestToast());
        fill(dialog, "100", "0");
        assertEquals("请输入红包个数", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(before, api.received("luckyPacket/send.do").size());
        assertEquals(300, roses(api, SENDER));
    }
}
