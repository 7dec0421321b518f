package com.dalvebex.android.live.group_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

/**
 * Job 29 in the group rooms: the room's 观众 lists who is in the room, the nobles first and the user
 * herself among the others; a finger on a row opens that user's profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroupRoomAudienceTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    @Test
    public void theAudienceListShowsWhoIsInTheRoom() throws Exception {
        MainActivity main = GroupRoomEntryTest.liveTab("1001", "多人");
        Activity room = GroupRoomMicTest.enter(main, "周末交友七人房");

        Host.tap(room, "观众");
        Host.settle(1000);
        assertNotNull(Host.find(room, "在线贵族1"));
        assertNotNull(Host.find(room, "贵族阿强"));
        assertNotNull(Host.find(room, "小林"));
        Host.tap(room, "静静");
        Activity profile = Host.next(3000);
        assertNotNull(profile);
        assertEquals("OtherProfileActivity", profile.getClass().getSimpleName());
    }
}
