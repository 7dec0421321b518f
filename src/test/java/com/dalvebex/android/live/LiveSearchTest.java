package com.dalvebex.android.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.live.group_chat_video.VideoChatAudienceActivity;
import com.dalvebex.android.login.PhoneLoginTest;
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
import org.robolectric.shadows.ShadowToast;

/**
 * The search bar of the live list opens the search; an empty search only asks for input, an
 * id or a nickname finds the matchmaker, her row opens her group or enters the room she is on air in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LiveSearchTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    @Test
    public void aNicknameFindsTheMatchmakerAndHerRoom() throws Exception {
        MainActivity main = LiveListTest.liveTab("1001");
        Host.tap(main, "搜索");
        Activity search = Host.next(3000);

        EditText input = (EditText) Host.find(search, "搜索红娘昵称或ID");
        Host.tap(search, "搜索");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.api.received("live/entrance/matchmakerSearch.do").isEmpty());

        // Any matchmaker among the server's users, by id or nickname; one with a group opens it.
        input.setText("910007");
        Host.tap(search, "搜索");
        PhoneLoginTest.waitFor(() -> Host.inSight(search, "红娘阿兰") != null);
        input.setText("秋月");
        Host.tap(search, "搜索");
        ClickRegisterTest.until(() -> Host.api.received("live/entrance/matchmakerSearch.do").size() > 1 && RecommendListTest.shows(search, "红娘秋月"));
        Host.tap(search, "红娘秋月");
        Activity group = Host.next(3000);
        ClickRegisterTest.until(() -> !Host.api.received("groupchat/groupProfile.do").isEmpty() && RecommendListTest.shows(group, "秋月红娘的单身群"));
        assertNotNull(Host.find(group, "秋月红娘的单身群"));
        group.onBackPressed();

        input.setText("阿芳");
        Host.tap(search, "搜索");
        ClickRegisterTest.until(() -> Host.api.received("live/entrance/matchmakerSearch.do").size() > 2 && RecommendListTest.shows(search, "多人直播中"));
        assertEquals("阿芳", Host.api.received("live/entrance/matchmakerSearch.do").get(2).params.get("searchContent"));
        assertNotNull(Host.find(search, "多人直播中"));

        Host.tap(search, "红娘阿芳");
        assertTrue(Host.next(3000) instanceof VideoChatAudienceActivity);
    }
}
