package com.dalvebex.android.live.group_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.ui.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 33 in the group rooms: when the matchmaker ends her room, its audience sees the end page and goes on to her profile. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroupRoomEndTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    @Test
    public void theAudienceSeesTheEndPage() throws Exception {
        MainActivity main = GroupRoomEntryTest.liveTab("1001", "多人");
        GroupRoomMicTest.enter(main, "周末交友七人房");

        // The matchmaker ends the room on her phone.
        Host.callAs("910003", "live/anchor/end.do");
        Activity end = Host.next(5000);
        Host.settle(1000);
        assertEquals("HnAudienceEndActivity", end.getClass().getSimpleName());
        assertEquals("910003", GroupRoomMicTest.last("live/room/endInfo.do").params.get("anchorId"));
        assertNotNull(Host.find(end, "红娘阿芳"));
        Host.tap(end, "关注红娘");
        assertEquals("OtherProfileActivity", Host.next(3000).getClass().getSimpleName());
    }
}
