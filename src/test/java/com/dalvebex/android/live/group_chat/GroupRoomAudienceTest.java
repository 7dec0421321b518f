package com.dalvebex.android.live.group_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.live.R;
import com.dalvebex.android.mine.MineTabTest;
import com.dalvebex.android.recommend.RecommendListTest;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.ui.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.InputStream;

/**
 * The audience in the group rooms: the room's 观众 lists who is in the room, the nobles first (counted) and
 * the user herself among the others, each with her membership's or noble grade's mark; a finger on a
 * row opens that user's profile.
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
        // 阿杰 bought a membership, 小美 the noble grade 骑士 (the server credits them), and both enter on their
        // phones; 贵族阿强 holds 子爵.
        MineTabTest.member("1003", true);
        MineTabTest.noble("1005", 1);
        Host.callAs("1003", "live/room/friendInfo.do", "anchorId", "910003");
        Host.callAs("1005", "live/room/friendInfo.do", "anchorId", "910003");
        MainActivity main = GroupRoomEntryTest.liveTab("1001", "多人");
        Activity room = GroupRoomMicTest.enter(main, "周末交友七人房");

        Host.tap(room, "观众");
        ClickRegisterTest.until(() -> !Host.api.received("live/room/audienceList.do").isEmpty()
                && RecommendListTest.shows(room, "在线贵族2"));
        assertNotNull(Host.find(room, "在线贵族2"));
        assertNotNull(Host.find(room, "小林"));
        // The member shows the VIP mark; each noble her own grade's icon of the static config.
        assertTrue(mark(room, "阿杰").getDrawable() instanceof GradientDrawable);
        int knight = icon(1), viscount = icon(2);
        ClickRegisterTest.until(() -> ClickRegisterTest.shows(mark(room, "小美"), knight));
        ClickRegisterTest.until(() -> ClickRegisterTest.shows(mark(room, "贵族阿强"), viscount));
        Host.tap(room, "静静");
        Activity profile = Host.next(3000);
        assertEquals("OtherProfileActivity", profile.getClass().getSimpleName());
        RecommendListTest.shown(profile, "静静");
        assertEquals("sid3102", RecommendListTest.last("profile/getProfile.do", "sid"));
    }

    /** The colour of the icon the server serves for a noble grade (noble/icon-<grade>.png). */
    static int icon(int grade) throws Exception {
        try (InputStream in = Host.api.server.url("/noble/icon-" + grade + ".png").url().openStream()) {
            Bitmap icon = BitmapFactory.decodeStream(in);
            return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2) & 0xFFFFFF;
        }
    }

    /** The mark shown after the user's name in her row. */
    static ImageView mark(Activity room, String nickname) {
        ImageView mark = ((View) Host.find(room, nickname).getParent()).findViewById(R.id.iv_vip);
        assertEquals(View.VISIBLE, mark.getVisibility());
        return mark;
    }
}
