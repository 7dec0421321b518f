package com.dalvebex.android.recommend;

import static com.dalvebex.android.recommend.RecommendListTest.home;
import static com.dalvebex.android.recommend.RecommendListTest.last;
import static com.dalvebex.android.recommend.RecommendListTest.seen;
import static com.dalvebex.android.recommend.RecommendListTest.shown;
import static com.dalvebex.android.recommend.RecommendListTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.R;
import com.dalvebex.android.StartProgram;
import com.dalvebex.android.message.MessageTabTest;
import com.dalvebex.android.message.ui.aty.RecentVisitorMessageActivity;
import com.dalvebex.android.mine.MineTabTest;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.stubserver.AccountRoutes;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.dalvebex.android.ui.MainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * A finger on a recommended user opens that user's profile with their data, photos,
 * moments and gifts. Report, block and ban from the profile's more button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OtherProfileTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    /** From the start to the profile of 子轩 (20003), opened by a finger on the row. */
    static OtherProfileActivity profileOf20003(String token, String userId) throws Exception {
        MainActivity main = home(token, userId);
        Host.tap(seen(main, main.findViewById(R.id.rv_msg_info), "子轩"));
        OtherProfileActivity profile = Host.next(3000);
        shown(profile, "子轩");
        return profile;
    }

    @Test
    public void aFingerOnARowOpensThatUsersProfile() throws Exception {
        Host.api.table("users").getAsJsonObject().getAsJsonObject("20001").addProperty("avatarURL", "avatar-20001.jpg");   // 晓月 has a photo
        OtherProfileActivity profile = profileOf20003("profile-14", "20001");

        assertEquals("sid-20003", last("profile/getProfile.do", "sid"));
        View list = profile.findViewById(R.id.xrecycler_view);
        seen(profile, list, "1/2");                       // two photos in the header
        seen(profile, list, "31岁 I 北京 I 178cm I 未婚");
        View sender = ((View) seen(profile, list, "晓月").getParent()).findViewById(R.id.iv_avatar);   // who sent the user the most
        ClickRegisterTest.until(() -> ClickRegisterTest.shows(sender, AccountRoutes.photoColour("avatar-20001.jpg")));   // her photo
        seen(profile, list, "程序员，爱运动");
        seen(profile, list, "动态(1)");                    // the one moment the server holds of 子轩
        seen(profile, list, "玫瑰");                       // a gift the user received
        assertEquals("20003", last("moment/getProfileMoment.do", "objectID"));
        assertEquals("sid-20003", last("gift/receiveList.do", "receiverSid"));
    }

    @Test
    public void aTopSenderWithoutHerInfoLineStillShowsOnTheProfile() throws Exception {
        ApiStandIn.Route senders = Host.api.routes.get("gift/topReceiverList.do");
        Host.api.routes.put("gift/topReceiverList.do", (call, a) -> {
            JsonObject data = (JsonObject) senders.answer(call, a);
            for (JsonElement sender : data.getAsJsonArray("topReceiverInfos")) {
                sender.getAsJsonObject().remove("infoContent");   // the server sent no age and city
            }
            return data;
        });
        try {
            OtherProfileActivity profile = profileOf20003("profile-14f", "20004");
            View list = profile.findViewById(R.id.xrecycler_view);
            seen(profile, list, "晓月");   // who sent the user the most
            seen(profile, list, "程序员，爱运动");
        } finally {
            Host.api.routes.put("gift/topReceiverList.do", senders);
        }
    }

    @Test
    public void aUserWithNoExtraProfileShowsHerCardAndMoments() throws Exception {
        MainActivity main = home("profile-14b", "20001");
        Host.tap(seen(main, main.findViewById(R.id.rv_msg_info), "安然"));
        OtherProfileActivity profile = Host.next(3000);
        shown(profile, "安然");
        View list = profile.findViewById(R.id.xrecycler_view);
        seen(profile, list, "29岁 I 上海");
        assertEquals("sid-20002", last("profile/getProfile.do", "sid"));
    }

    @Test
    public void aMatchmakersProfileFromHerVisitorsRowShowsHerPhotoAndMark() throws Exception {
        MineTabTest.member("1001", true);   // a member sees his visitors
        MainActivity main = home("profile-14e", "1001");
        Host.tap(main, "消息");
        shown(main, "最近来访");
        for (int i = 0; i < 50 && shows(main, "刷新完成"); i++) {   // the list takes touches once its refresh is done
            Host.settle(100);
        }
        RecentVisitorMessageActivity visitors = MessageTabTest.openRow(main, "最近来访");
        Host.tap(visitors, "红娘小雅");
        OtherProfileActivity profile = Host.next(3000);
        shown(profile, "32岁 I 北京");
        assertEquals("sid910001", last("profile/getProfile.do", "sid"));
        ViewGroup labels = profile.findViewById(R.id.other_profile_label_view);   // her name and marks
        assertEquals(0xFFFF2E7F, MessageTabTest.colour(profile, labels.getChildAt(labels.getChildCount() - 1)));   // icon_hongniang
        View header = profile.findViewById(R.id.vertical_viewPager);
        ClickRegisterTest.until(() -> ClickRegisterTest.shows(header, AccountRoutes.photoColour("avatar-910001.jpg")));   // her photo, as served
        MineTabTest.member("1001", false);
    }

    @Test
    public void anIdVerifiedViewerAskedForHerAvatarMayDeclineAndStay() throws Exception {
        MineTabTest.idVerified("20006");   // she has no avatar
        MainActivity main = home("profile-14d", "20006");
        shown(main, "上传真实头像，更容易找到另一半");   // the Me tab's own prompt comes first; she closes it
        Host.back();
        Host.tap(seen(main, main.findViewById(R.id.rv_msg_info), "子轩"));
        OtherProfileActivity profile = Host.next(3000);
        shown(profile, "上传头像后才能查看对方的照片");
        Host.find(profile, "上传头像");
        Host.tap(profile, "忍受单身");
        assertFalse(shows(profile, "上传头像后才能查看对方的照片"));
        assertFalse(profile.isFinishing());
        shown(profile, "子轩");
    }

    @Test
    public void reportOpensTheReportPageOfThisUserAndBlockKeepsTheUser() throws Exception {
        OtherProfileActivity profile = profileOf20003("profile-15", "20001");

        Host.tap(profile.findViewById(R.id.img_more));
        Host.tap(profile, "举报");
        Intent report = StartProgram.nextStarted(2000);
        assertEquals("com.dalvebex.android.common.web.h5.BaseHtmlActivity", report.getComponent().getClassName());
        assertTrue(report.getStringExtra("url"), report.getStringExtra("url").endsWith("h5/report.html?reportType=3&targetId=20003"));

        Host.tap(profile.findViewById(R.id.img_more));
        Host.tap(profile, "加入黑名单");
        int added = Host.api.received("relationship/addBlackList.do").size();
        Host.tap(profile, "确定删除");
        ClickRegisterTest.until(() -> Host.api.received("relationship/addBlackList.do").size() > added && profile.isFinishing());
        assertEquals("20003", Host.api.table("blacklists").getAsJsonObject().getAsJsonArray("20001")
                .get(0).getAsJsonObject().get("userId").getAsString());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void aFullBlacklistOffersVip() throws Exception {
        OtherProfileActivity profile = profileOf20003("profile-15b", "20004");
        Host.api.put("blacklistLimit", new JsonPrimitive(0));
        try {
            Host.tap(profile.findViewById(R.id.img_more));
            Host.tap(profile, "加入黑名单");
            Host.tap(profile, "确定删除");
            shown(profile, "黑名单已满");
            assertTrue(!profile.isFinishing());
        } finally {
            Host.api.put("blacklistLimit", new JsonPrimitive(20));
        }
    }

    @Test
    public void aSuperAdminBansTheUser() throws Exception {
        JsonObject admin = new JsonObject();
        admin.addProperty("userId", 20005);
        admin.addProperty("isSuperAdmin", true);
        Host.servers().table("users").getAsJsonObject().add("20005", admin);
        OtherProfileActivity profile = profileOf20003("profile-15c", "20005");

        Host.tap(profile.findViewById(R.id.img_more));
        Host.tap(profile, "封禁");
        Host.tap(profile, "确定删除");
        ClickRegisterTest.until(() -> !Host.api.received("forbidden/forbiddenUser.do").isEmpty());
        assertEquals("20003", Host.api.table("forbiddenUsers").getAsJsonArray().get(0).getAsString());
    }
}
