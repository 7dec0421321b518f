package com.dalvebex.android.live.group_chat;

import static com.dalvebex.android.live.LiveTestAccess.loginAs;
import static com.dalvebex.android.live.LiveTestAccess.start;
import static com.dalvebex.android.live.LiveTestAccess.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.dalvebex.android.common.decoration.UserDecoration;
import com.dalvebex.android.live.entity.EndVideoEntity;
import com.dalvebex.android.live.entity.LiveInitBaseInfoEntity;
import com.dalvebex.android.live.entity.LiveInitGroupChatInfoEntity;
import com.dalvebex.android.live.entity.LiveStartEntity;
import com.dalvebex.android.live.entity.LiveUser;
import com.dalvebex.android.live.entity.LiveUserObject;
import com.dalvebex.android.live.entity.WishGift;
import com.dalvebex.android.live.group.presenter.GroupChatAnchorPresenter;
import com.dalvebex.android.live.group.presenter.GroupChatAudiencePresenter;
import com.dalvebex.android.live.group.view.GroupChatAnchorView;
import com.dalvebex.android.live.group.view.GroupChatAudienceView;
import com.dalvebex.android.live.live_views.entity.Seat;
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
 * Group video/voice rooms through the rooms' presenters: the anchor opens the room (room info with
 * the anchor on seat 0), an audience member enters, applies for the mic, takes a seat when the
 * anchor agrees, and leaves it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupChatRoomTest {

    /** The stand-in starts before the app does, so that the app's API host is the stand-in's. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        com.dalvebex.android.stubserver.ApiStandIn.start();
    }

    static final long USER = 1001, ANCHOR = 910003;

    ApiStandIn api;

    /** What the room presenters tell the room screen. */
    static class Room implements GroupChatAnchorView, GroupChatAudienceView {
        final List<String> events = new CopyOnWriteArrayList<>();
        volatile LiveInitGroupChatInfoEntity info;

        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public LifecycleProvider getLifecycleProvider() { return null; }
        @Override public void showInitInfo(LiveInitBaseInfoEntity base, boolean again) { info = (LiveInitGroupChatInfoEntity) base; events.add("info"); }
        @Override public void onMessageReceived(long id, String code, String msg, boolean again) { events.add("error " + code); }
        @Override public void onAudienceJoined() { events.add("applied"); }
        @Override public void onAudienceLeft() { events.add("cancelled"); }
        @Override public void onLiveEnded() { events.add("agreed"); }
        @Override public void onLiveStarted() { }
        @Override public void showStartVideo(LiveStartEntity entity) { }
        @Override public void showEndVideo(EndVideoEntity entity) { }
        @Override public void showExitConfirmDialog(String tips) { }
        @Override public void showUserObject(LiveUserObject userObject) { }
        @Override public void onSeatChanged(long id, int seat) { }
        @Override public void onMicStateChanged(long id, boolean enable) { }
        @Override public void showLiveUser(LiveUser liveUser) { }
        @Override public void showWishGift(WishGift wishGift) { }
        @Override public void showDecorations(List<UserDecoration> decorations) { }
        @Override public void updateLiveUser(LiveUser liveUser) { }
        @Override public void onInitFailed() { }
        @Override public void hideProgress() { }
        @Override public void showMessage(String message) { }

        String next(int index) throws Exception {
            waitFor(() -> events.size() > index);
            return events.get(index);
        }

        boolean seated(long uid) {
            for (Seat seat : info.micLayout.micSeats) {
                if (seat.uid == uid) {
                    return true;
                }
            }
            return false;
        }
    }

    @Before
    public void setUp() throws Exception {
        api = start();
    }

    LiveInitGroupChatInfoEntity roomInfo(long as) throws Exception {
        loginAs(api, as);
        Room room = new Room();
        new GroupChatAudiencePresenter(room).fetchGroupChatRoomInfo(ANCHOR, false);
        assertEquals("info", room.next(0));
        return room.info;
    }

    @Test
    public void theAnchorOpensTheRoomOnSeatZero() throws Exception {
        loginAs(api, ANCHOR);
        Room anchor = new Room();
        new GroupChatAnchorPresenter(anchor).fetchGroupChatRoomInfo(ANCHOR, false);
        assertEquals("info", anchor.next(0));
        assertEquals(5003, anchor.info.chatRoomId);
        assertEquals(ANCHOR, anchor.info.micLayout.micSeats.get(0).uid);
        assertTrue(anchor.info.liveUserInfos.get(0).isAnchor);
    }

    @Test
    public void anAudienceMemberEntersAndAppliesForTheMic() throws Exception {
        loginAs(api, USER);
        Room audience = new Room();
        GroupChatAudiencePresenter presenter = new GroupChatAudiencePresenter(audience);
        presenter.fetchGroupChatRoomInfo(ANCHOR, false);
        assertEquals("info", audience.next(0));
        assertEquals(0, audience.info.micApplyNum);
        presenter.applyMic(ANCHOR);
        assertEquals("applied", audience.next(1));
        assertEquals(1, roomInfo(ANCHOR).micApplyNum);

        loginAs(api, USER);
        presenter.cancelMic(ANCHOR);
        assertEquals("cancelled", audience.next(2));
        assertEquals(0, roomInfo(ANCHOR).micApplyNum);
    }

    @Test
    public void theAnchorSeatsTheApplicantWhoThenLeaves() throws Exception {
        loginAs(api, USER);
        Room audience = new Room();
        new GroupChatAudiencePresenter(audience).applyMic(ANCHOR);
        assertEquals("applied", audience.next(0));

        loginAs(api, ANCHOR);
        Room anchor = new Room();
        new GroupChatAnchorPresenter(anchor).agreeToMic(USER);
        assertEquals("agreed", anchor.next(0));
        Room seen = new Room();
        seen.info = roomInfo(USER);
        assertTrue(seen.seated(USER));
        assertEquals(0, seen.info.micApplyNum);

        loginAs(api, USER);
        new GroupChatAudiencePresenter(audience).endLinkDefault(ANCHOR, USER);
        waitFor(() -> !api.received("live/mic/end.do").isEmpty());
        waitFor(() -> {
            seen.info = roomInfo(USER);
            return !seen.seated(USER);
        });
        assertFalse(seen.seated(USER));
    }
}
