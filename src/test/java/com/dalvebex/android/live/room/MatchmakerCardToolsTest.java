package com.dalvebex.android.live.room;

import static com.dalvebex.android.live.room.MatchmakingRoomTest.lastCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.live.hn_room.dialog.EditAnnouncementDialog;
import com.dalvebex.android.live.live_views.widget.MirUserInfoView;
import com.dalvebex.android.recommend.RecommendListTest;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.stubserver.AccountRoutes;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/**
 * Matchmaker tools: in her public room the matchmaker opens a seated guest's card, edits
 * the guest's profile (修改资料), and locks the guest and another seated guest as a couple
 * (更多 → 锁定心动嘉宾). From a seat's 微信 button she sends the guest her WeChat account. Her room's
 * 更多 opens its menu while the room's first noble tip shows; from it she publishes her room's
 * announcement (公告), which a member entering reads, and asks her room to upload avatars (上传头像).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class, qualifiers = MatchmakingRoomTest.PHONE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MatchmakerCardToolsTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    /** 红娘秋月's public room with 小林 and 小雨 seated (each applied on their phone and was agreed by touch). */
    private static Activity seated(String token) throws Exception {
        Activity room = AnchorRoomTest.startsAPublicRoom(token);
        AnchorRoomTest.seatsByTouch(room, "申请相亲", "1002", "小雨");
        AnchorRoomTest.seatsByTouch(room, "男嘉宾席", "1001", "小林");
        Host.tap(room, "小林 上麦了");
        // His card, once its info (userPlus.do) is back.
        ClickRegisterTest.until(() -> !Host.api.received("live/room/userPlus.do").isEmpty() && RecommendListTest.shows(room, "30岁 上海"));
        return room;
    }

    @Test
    public void theMatchmakerSendsHerWechatToASeatedGuest() throws Exception {
        Activity room = AnchorRoomTest.startsAPublicRoom("card-wechat-token-910005");
        AnchorRoomTest.seatsByTouch(room, "男嘉宾席", "1001", "小林");
        View seat = Host.find(room.findViewById(com.dalvebex.android.R.id.live_container), "小林");
        while (!(seat instanceof MirUserInfoView)) {
            seat = (View) seat.getParent();
        }
        Host.tap(((MirUserInfoView) seat).wechatButton);
        ClickRegisterTest.until(() -> !Host.api.received("live/anchor/wechat.do").isEmpty() && ShadowToast.showedToast("已发送微信号"));
        assertEquals("1001", lastCall("live/anchor/wechat.do").params.get("objectId"));
        assertEquals("已发送微信号", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.api.table("messageSessions").getAsJsonObject().get("1001").toString().contains("我的微信号：qiuyue_hongniang"));
    }

    @Test
    public void theMatchmakersMoreMenuOpensWhileTheNobleTipShows() throws Exception {
        Activity room = AnchorRoomTest.startsAPublicRoom("card-noble-tip-token-910005");
        // The room's first noble tip shows under 成员, a bubble of its own size.
        for (int i = 0; i < 25 && Host.inSight(room, "贵族特权首发上线，点击查看") == null; i++) {
            Host.settle(200);
        }
        TextView tip = Host.find(room, "贵族特权首发上线，点击查看");
        assertEquals(tip.getWidth(), tip.getRootView().getWidth());
        assertTrue(tip.getRootView().getHeight() < 2 * tip.getHeight());
        Host.tap(room, "更多");
        assertTrue(Host.find(room, "切换直播类型").isShown());
        assertTrue(tip.isShown());
    }

    @Test
    public void theMatchmakerPublishesHerRoomsAnnouncementThatAMemberEnteringReads() throws Exception {
        Activity room = AnchorRoomTest.startsAPublicRoom("card-announce-token-910005");
        Host.tap(room, "更多");
        Host.tap(room, "公告");
        // None published yet: the box opens with the default one.
        EditText box = (EditText) Host.find(room, "欢迎来到我的相亲房，祝大家早日脱单");
        Host.tap(box);
        box.setText("今晚八点专场，单身的朋友快来申请上麦");
        Host.tap(room, "发布公告");
        ClickRegisterTest.until(() -> Host.api.received("live/anchor/announcement.do").stream().anyMatch(c -> "今晚八点专场，单身的朋友快来申请上麦".equals(c.params.get("msg")))
                && Host.inSight(room, "发布公告") == null);
        assertEquals("今晚八点专场，单身的朋友快来申请上麦", lastCall("live/anchor/announcement.do").params.get("msg"));
        assertNull(Host.inSight(room, "发布公告"));
        // A member entering her room gets it with the room's info.
        JsonObject entered = JsonParser.parseString(Host.callAs("1003", "live/room/dateInfo.do", "anchorId", "910005")).getAsJsonObject();
        assertEquals("今晚八点专场，单身的朋友快来申请上麦", entered.getAsJsonObject("data").get("announcement").getAsString());
        // Her dialog opens with her last one, and closes. (更多 ignores taps within a second of the last.)
        Thread.sleep(1000);
        Host.tap(room, "更多");
        Host.tap(room, "公告");
        assertTrue(Host.find(room, "今晚八点专场，单身的朋友快来申请上麦").isShown());
        Host.tap(((FragmentActivity) room).getSupportFragmentManager().findFragmentByTag(EditAnnouncementDialog.class.getName())
                .requireView().findViewById(com.dalvebex.android.R.id.iv_close));
        Host.settle(500);
        assertNull(Host.inSight(room, "发布公告"));
    }

    @Test
    public void theMatchmakerAsksHerRoomToUploadAvatars() throws Exception {
        Activity room = AnchorRoomTest.startsAPublicRoom("card-avatar-token-910005");
        Host.tap(room, "更多");
        Host.tap(room, "上传头像");
        ClickRegisterTest.until(() -> !Host.api.received("live/anchor/uploadAvatarTip.do").isEmpty() && ShadowToast.showedToast("已提醒直播间里没有头像的用户上传头像"));
        assertEquals("910005", lastCall("live/anchor/uploadAvatarTip.do").params.get("anchorId"));
        assertEquals("已提醒直播间里没有头像的用户上传头像", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUsersCardFromHisApplicationShowsHimAsTheServerHoldsHim() throws Exception {
        // 小林's avatar passed the server's review; he applies for a seat on his phone and she seats him.
        Host.api.table("users").getAsJsonObject().getAsJsonObject("1001").addProperty("avatarURL", "avatar-1001.jpg");
        Activity room = AnchorRoomTest.startsAPublicRoom("card-apply-token-910005");
        AnchorRoomTest.seatsByTouch(room, "男嘉宾席", "1001", "小林");
        // His seat and his 上麦了 line show his photo.
        View seat = Host.find(room.findViewById(com.dalvebex.android.R.id.live_container), "小林");
        while (!(seat instanceof MirUserInfoView)) {
            seat = (View) seat.getParent();
        }
        View seatAvatar = ((MirUserInfoView) seat).avatarView;
        ClickRegisterTest.until(() -> ClickRegisterTest.shows(seatAvatar, AccountRoutes.photoColour("avatar-1001.jpg")));
        View lineAvatar = ((View) Host.find(room, "小林 上麦了").getParent()).findViewById(com.dalvebex.android.R.id.iv_avatar);
        ClickRegisterTest.until(() -> ClickRegisterTest.shows(lineAvatar, AccountRoutes.photoColour("avatar-1001.jpg")));
        // She taps the avatar at the start of his application's line.
        Host.tap(((View) Host.find(room, "小林 申请上麦").getParent()).findViewById(com.dalvebex.android.R.id.iv_avatar));
        ClickRegisterTest.until(() -> Host.inSight(room, "30岁 上海") != null);
        assertEquals("sid-1001", lastCall("live/room/userPlus.do").params.get("objectSid"));
        View card = Host.find(room, "30岁 上海").getRootView();
        assertEquals("小林", ((TextView) card.findViewById(com.dalvebex.android.R.id.tv_nickname)).getText().toString());
        ClickRegisterTest.until(() -> ClickRegisterTest.shows(card.findViewById(com.dalvebex.android.R.id.iv_avatar), AccountRoutes.photoColour("avatar-1001.jpg")));
    }

    @Test
    public void theMatchmakerEditsASeatedGuestsProfile() throws Exception {
        Activity room = seated("card-edit-token-910005");
        Host.tap(room, "修改资料");
        Host.settle(1500);
        assertNotNull(Host.find(room, "择偶条件"));
        EditText remark = (EditText) Host.find(room, "备注：介绍一下TA（选填）");
        Host.tap(remark);
        remark.setText("爱好旅行，性格开朗");
        Host.tap(room, "保存");
        ClickRegisterTest.until(() -> !Host.api.received("profile/updateProfileByMatchmaker.do").isEmpty() && ShadowToast.showedToast("资料已修改"));
        ApiStandIn.Call update = lastCall("profile/updateProfileByMatchmaker.do");
        assertEquals("1001", update.params.get("queryUserId"));
        assertEquals("资料已修改", ShadowToast.getTextOfLatestToast());
        assertEquals("爱好旅行，性格开朗", Host.api.table("users").getAsJsonObject().getAsJsonObject("1001").get("remark").getAsString());
    }

    @Test
    public void theMatchmakerLocksTwoSeatedGuestsAsACouple() throws Exception {
        Activity room = seated("card-couple-token-910005");
        Host.tap(room, "更多");
        Host.tap(room, "锁定心动嘉宾");
        Host.settle(1000);
        Host.tap(room, "小雨");
        Host.tap(room, "确定");
        assertNotNull(Host.find(room, "确定将小林和小雨设为情侣吗？"));
        Host.tap(room, "确定");
        ClickRegisterTest.until(() -> !Host.api.received("relationship/buildCouple.do").isEmpty() && ShadowToast.showedToast("设置成功"));
        assertEquals("910005", lastCall("relationship/buildCouple.do").params.get("anchorId"));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1002, Host.api.table("couples").getAsJsonObject().getAsJsonObject("1001").get("userId").getAsInt());
    }

    @Test
    public void theMatchmakerMutesASeatedGuest() throws Exception {
        Activity room = seated("card-mute-token-910005");
        Host.tap(room, "更多");
        Host.tap(room, "禁言");
        Host.tap(room, "确定禁言");
        ClickRegisterTest.until(() -> !Host.api.received("live/anchor/mute.do").isEmpty() && ShadowToast.showedToast("已禁言"));
        assertEquals("1001", lastCall("live/anchor/mute.do").params.get("objectId"));
        assertEquals("已禁言", ShadowToast.getTextOfLatestToast());
        assertEquals("1001", Host.api.table("roomMutes").getAsJsonObject().getAsJsonArray("910005").get(0).getAsString());
    }
}
