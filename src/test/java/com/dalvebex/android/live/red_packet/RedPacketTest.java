package com.dalvebex.android.live.red_packet;

import static com.dalvebex.android.live.LiveTestAccess.loginAs;
import static com.dalvebex.android.live.LiveTestAccess.roses;
import static com.dalvebex.android.live.LiveTestAccess.start;
import static com.dalvebex.android.live.LiveTestAccess.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.dalvebex.android.live.red_packet.entity.GrabRedEnvelopeRecord;
import com.dalvebex.android.live.red_packet.entity.InitSendRedPacketInfo;
import com.dalvebex.android.live.red_packet.entity.RedEnvelopeDetail;
import com.dalvebex.android.live.red_packet.entity.RedPacketEntity;
import com.dalvebex.android.live.red_packet.presenter.LiveRedPacketRecordDetailPresenter;
import com.dalvebex.android.live.red_packet.presenter.LiveRedPacketRecordDetailView;
import com.dalvebex.android.live.red_packet.presenter.LiveSendRedPacketPresenter;
import com.dalvebex.android.live.red_packet.presenter.LiveSendRedPacketView;
import com.dalvebex.android.live.red_packet.presenter.RedEnvelopePresenter;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.trello.rxlifecycle3.LifecycleProvider;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Red packets in a room: a packet of roses is sent into the room, the room's members grab
 * it through the red envelope presenter until it is empty (each once, the shares adding up to the
 * roses sent), and the packet's details list who got how much, the luckiest marked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RedPacketTest {

    /** The stand-in starts before the app does, so that the app's API host is the stand-in's. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        com.dalvebex.android.stubserver.ApiStandIn.start();
    }

    static final long SENDER = 1001, ANCHOR = 2001;

    ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = start();
        roses(api, SENDER, 300);
    }

    /** What a presenter tells its view, as text. */
    static class Seen implements LiveSendRedPacketView, IRedEnvelopeView, LiveRedPacketRecordDetailView {
        final List<String> events = new CopyOnWriteArrayList<>();
        RedEnvelopeDetail detail;

        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public LifecycleProvider getLifecycleProvider() { return null; }
        @Override public void showInitInfo(InitSendRedPacketInfo info) { events.add("balance " + info.balance); }
        @Override public void showContentError(String content) { events.add("content " + content); }
        @Override public void onSendSuccess() { events.add("init failed"); }
        @Override public void showSendError(String msg) { events.add("sent " + msg); }
        @Override public void showPacket(RedPacketEntity entity) { events.add("packet " + entity.luckyPacketId); }
        @Override public void showRobResult(int id, RedEnvelopeDetail detail) { this.detail = detail; events.add("grab"); }
        @Override public void showRobError(int id, String code, String desc) { events.add("grab error " + code); }
        @Override public void showDetail(RedEnvelopeDetail detail) { this.detail = detail; events.add("detail"); }
        @Override public void showError(String error) { events.add("detail error " + error); }
    }

    int send(int roses, int count) throws Exception {
        loginAs(api, SENDER);
        Seen seen = new Seen();
        new LiveSendRedPacketPresenter(seen).sendRedPacket(SENDER, ANCHOR, count, roses, 1, 0, "");
        waitFor(() -> !seen.events.isEmpty());
        assertEquals("sent 红包已发出", seen.events.get(0));
        // the room's audience finds the packet as the room's latest one
        loginAs(api, 3001);
        Seen room = new Seen();
        new RedEnvelopePresenter(room).loadNextPacket(ANCHOR);
        waitFor(() -> !room.events.isEmpty());
        return Integer.parseInt(room.events.get(0).substring("packet ".length()));
    }

    RedEnvelopeDetail grabAs(long user, int packetId) throws Exception {
        loginAs(api, user);
        Seen seen = new Seen();
        new RedEnvelopePresenter(seen).grabRedPacket(packetId);
        waitFor(() -> !seen.events.isEmpty());
        assertEquals("grab", seen.events.get(0));
        return seen.detail;
    }

    @Test
    public void aSentPacketIsGrabbedUntilEmptyAndItsRecordsAreListed() throws Exception {
        int packetId = send(100, 3);
        assertEquals(200, roses(api, SENDER));

        int total = 0;
        for (long user = 3001; user <= 3003; user++) {
            RedEnvelopeDetail got = grabAs(user, packetId);
            assertEquals(1, got.luckyPacketStatus);
            assertTrue(got.topInfoResult.roseNum >= 1);
            assertEquals(got.topInfoResult.roseNum, roses(api, user));
            total += got.topInfoResult.roseNum;
        }
        assertEquals(100, total);
        // nothing is left for a fourth member, and nobody grabs twice
        assertEquals(2, grabAs(3004, packetId).luckyPacketStatus);
        assertEquals(3, grabAs(3001, packetId).luckyPacketStatus);

        Seen seen = new Seen();
        new LiveRedPacketRecordDetailPresenter(seen).loadRedPacketRecordDetail(packetId);
        waitFor(() -> !seen.events.isEmpty());
        assertEquals(3, seen.detail.detailList.size());
        assertEquals(3, seen.detail.topInfoResult.luckyPacketViedNum);
        int tops = 0;
        for (GrabRedEnvelopeRecord record : seen.detail.detailList) {
            tops += record.top ? 1 : 0;
        }
        assertEquals(1, tops);
    }
}
