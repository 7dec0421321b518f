package com.dalvebex.android.live.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.StartProgram;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.live.group_chat.GroupRoomChatTest;
import com.dalvebex.android.live.hn_room.HnAudienceActivity;
import com.dalvebex.android.live.hn_room.HnAudienceEndActivity;
import com.dalvebex.android.live.hn_room.HnAudiencePrivateActivity;
import com.dalvebex.android.live.hn_voice.HnVoiceAnchorPrivateActivity;
import com.dalvebex.android.live.hn_voice.HnVoiceAudiencePrivateActivity;
import com.dalvebex.android.live.live_views.LiveLoadingView;
import com.dalvebex.android.live.live_views.widget.MirUserInfoView;
import com.dalvebex.android.live.nim.CustomMessage;
import com.dalvebex.android.mine.MineTabTest;
import com.dalvebex.android.mine.auth.IdCardAuthenticationActivity;
import com.dalvebex.android.mine.pay.rose.PayRoseActivity;
import com.dalvebex.android.recommend.RecommendListTest;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.dalvebex.android.ui.MainActivity;
import com.dalvebex.android.ui.overall_dialog.NewOverallDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.talreren.nim.IMFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.agora.rtc.RtcEngine;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The matchmaking rooms entered from the 相亲 tab's list, as audience, and an exclusive date there;
 * chat and sharing there: a verified user's paid danmaku and the share panel; with the server's ID check on, only an
 * ID-verified user speaks (a member who is not meets the ID-card page).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MatchmakingRoomTest {

    /** A phone's screen, taller than the default 320x470 one: the rooms are checked on both. */
    static final String PHONE = "w360dp-h640dp";

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    /** User 1001 signed in, on the 相亲 tab. */
    static MainActivity onTheLiveTab(String token) throws Exception {
        return onTheLiveTab(token, "1001");
    }

    /** A user signed in, on the 相亲 tab (a class's tests sign in as one user: the app keeps its IM login). */
    static MainActivity onTheLiveTab(String token, String user) throws Exception {
        Host.boot();
        StartProgram.giveToken(Host.api, token, user);
        MainActivity main = Host.follow(Host.launcher(), MainActivity.class);
        if (AccountManager.getInstance().isIdVerified()) {
            // The app first asks an ID-verified user for a real avatar (MineFragment): she closes it.
            Host.find(main, "上传真实头像，更容易找到另一半");
            Host.back();
        }
        Host.tap(main, "相亲");
        Host.settle(2000);
        return main;
    }

    /** The last call the stand-in received on the path (the store and its calls outlive a test). */
    static ApiStandIn.Call lastCall(String path) {
        java.util.List<ApiStandIn.Call> calls = Host.api.received(path);
        assertFalse("no call on " + path, calls.isEmpty());
        return calls.get(calls.size() - 1);
    }

    /** The next screen the app opens, past the system's permission prompts. */
    static Activity nextScreen() throws Exception {
        Intent intent;
        do {
            intent = StartProgram.nextStarted(8000);
        } while (intent != null && intent.getComponent() == null);
        return intent == null ? null : Host.open(intent);
    }

    /** What a matchmaker's own phone does: API calls as that matchmaker, messages into the room's chat. */
    static final class MatchmakerPhone {
        final String uid;

        MatchmakerPhone(String uid) {
            this.uid = uid;
            Host.api.table("sessions").getAsJsonObject().addProperty("phone-" + uid, uid);
        }

        String post(String path, String form) throws Exception {
            Request request = new Request.Builder().url(System.getProperty(ApiStandIn.URL_PROPERTY) + path)
                    .header("Cookie", "token=phone-" + uid)
                    .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), form)).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                return response.body().string();
            }
        }

        /** Ends the room: the anchor's room tells its chat room (type 2) that it is over. */
        void endRoom(String chatRoomId) {
            NIMClient.getService(AuthService.class).login(new LoginInfo(uid, "nim-" + uid));
            NIMClient.getService(ChatRoomService.class).enterChatRoom(new EnterChatRoomData(chatRoomId));
            CustomMessage end = new CustomMessage();
            end.type = 2;
            IMFactory.getInstance().sendCustomMessage(chatRoomId, end);
        }
    }

    /** User 1001 enters 红娘小雅's public room from the list while she is on air on her phone. */
    public static Activity inThePublicRoom(String token, int settle) throws Exception {
        MainActivity main = onTheLiveTab(token);
        RtcEngine.remoteBroadcasterJoined("live_910001", 910001, true);

        ClickRegisterTest.until(() -> !Host.api.received("live/entrance/list.do").isEmpty() && Host.inSight(main, "红娘小雅") != null);
        Host.tap(main, "红娘小雅");
        Activity room = nextScreen();
        assertTrue(room instanceof HnAudienceActivity);
        // Her seat shows once the room's info (dateInfo.do) is back.
        ClickRegisterTest.until(() -> !Host.api.received("live/room/dateInfo.do").isEmpty()
                && Host.find(room.findViewById(com.dalvebex.android.R.id.live_container), "红娘小雅") != null);
        Host.settle(settle);
        return room;
    }

    @Test
    @Config(qualifiers = PHONE)
    public void thePublicRoomShowsTheMatchmakersVideoAndSeatsUntilItEnds() throws Exception {
        new MatchmakerPhone("910001").post("live/anchor/announcement.do", "anchorId=910001&msg=" + java.net.URLEncoder.encode("今晚的嘉宾都很优秀，欢迎申请上麦", "UTF-8"));
        Activity room = inThePublicRoom("public-room-token-1001", 2000);
        assertEquals("910001", lastCall("live/room/dateInfo.do").params.get("anchorId"));
        // Her announcement is the room's system line.
        assertNotNull(RecommendMicTest.chatLine(room.getWindow().getDecorView(), "今晚的嘉宾都很优秀，欢迎申请上麦"));
        // The matchmaker on her seat (the seat of the room's own anchor shows her name, not her age).
        assertTrue(Host.find(room.findViewById(com.dalvebex.android.R.id.live_container), "红娘小雅").isShown());
        // Her video, not the grey loading box.
        assertTrue(Host.first(room.findViewById(com.dalvebex.android.R.id.live_container), SurfaceView.class).isShown());
        assertFalse(Host.first(room.findViewById(com.dalvebex.android.R.id.live_container), LiveLoadingView.class).isShown());
        assertTrue(Host.find(room, "女嘉宾席").isShown());
        assertTrue(Host.find(room, "申请相亲").isShown());
        // A man applies from the men's side by touch.
        int applied = Host.api.received("live/mic/apply.do").size();
        Host.tap(room, "申请相亲");
        Host.allow(room);
        ClickRegisterTest.until(() -> Host.api.received("live/mic/apply.do").size() > applied);
        assertEquals("910001", lastCall("live/mic/apply.do").params.get("anchorId"));
        // She asks her room for avatars (上传头像): he has none, so he is asked to upload one.
        Host.callAs("910001", "live/anchor/uploadAvatarTip.do");
        ClickRegisterTest.until(() -> Host.inSight(room, "立即上传") != null);

        new MatchmakerPhone("910001").endRoom("5001");
        Activity end = nextScreen();
        assertTrue(end instanceof HnAudienceEndActivity);
        ClickRegisterTest.until(() -> !Host.api.received("live/room/endInfo.do").isEmpty() && RecommendListTest.shows(end, "红娘小雅"));
        assertTrue(Host.find(end, "红娘小雅").isShown());
        assertTrue(Host.find(end, "直播已结束").isShown());
        assertEquals("910001", lastCall("live/room/exit.do").params.get("anchorId"));
    }

    @Test
    public void anInvitedManAgreesInTheNoticeAndTakesHisSeat() throws Exception {
        Activity room = inThePublicRoom("public-invite-token-1001", 3000);
        Host.tap(room, "申请相亲");
        Host.allow(room);
        // 小雅 invites him from her phone: the notice shows her room; he agrees and takes the men's seat.
        new MatchmakerPhone("910001").post("live/mic/invite.do", "anchorId=910001&objectIds=1001&micRole=1&type=1");
        Activity notice = nextScreen();
        assertTrue(String.valueOf(notice), notice instanceof NewOverallDialog);
        assertTrue(Host.find(notice, "红娘小雅 | 32岁 | 北京").isShown());
        Host.tap(notice, "同意并进入");
        room = nextScreen();
        Host.settle(11000);
        View seats = room.findViewById(com.dalvebex.android.R.id.live_container);
        ClickRegisterTest.until(() -> !Host.api.received("live/mic/accept.do").isEmpty() && Host.find(seats, "小林") != null);
        assertEquals("910001", lastCall("live/mic/accept.do").params.get("anchorId"));
        assertTrue(Host.find(room.findViewById(com.dalvebex.android.R.id.live_container), "小林").isShown());
        // 小雅 ends his seat from her phone (the room stays on air for the next tests): he is asked to rate her.
        new MatchmakerPhone("910001").post("live/mic/end.do", "anchorId=910001&micerId=1001");
        ClickRegisterTest.until(() -> Host.inSight(com.dalvebex.android.common.BaseApplication.getInstance().getCurrentActivity(), "提交评价") != null);
    }

    @Test
    public void membersListsTheMatchmakersGroup() throws Exception {
        Activity room = inThePublicRoom("members-token-1001", 3000);
        Host.tap(room, "成员");
        ClickRegisterTest.until(() -> Host.inSight(room, "小雨") != null);
        assertEquals("5101", lastCall("groupchat/groupActiveUsers.do").params.get("groupId"));
        // Its rows are the group's members as the server holds them, its owner (小雅) aside: each one's name, city and age.
        JsonObject group = Host.api.table("groups").getAsJsonObject().getAsJsonObject("5101");
        List<String> members = new ArrayList<>();
        for (JsonElement member : group.getAsJsonArray("members")) {
            if (!member.equals(group.get("ownerId"))) {
                JsonObject card = Host.api.card(member.getAsString());
                members.add(card.get("nickname").getAsString() + " " + card.get("location").getAsString() + "·" + card.get("age").getAsInt() + "岁");
            }
        }
        RecyclerView list = Host.find(room, "小雨").getRootView().findViewById(com.dalvebex.android.R.id.recycler_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(com.dalvebex.android.R.id.tv_nickname);
            if (name != null) {
                rows.add(name.getText() + " " + ((TextView) list.getChildAt(i).findViewById(com.dalvebex.android.R.id.tv_detail)).getText());
            }
        }
        assertEquals(members, rows);
        // He is not in the group: the list lies under its join mask, which takes a finger on a row;
        // its button still asks him to join.
        Host.tap(Host.find(room, "小雨"));
        assertEquals(null, Host.next(1000));
        Host.tap(list.getRootView().findViewById(com.dalvebex.android.R.id.tv_join_group));
        ClickRegisterTest.until(() -> Host.inSight(room, "确定加入小雅的相亲团吗？") != null);
    }

    /**
     * On the default screen, whose seats reach down to the room's footer: the chat and the 申请相亲 pill
     * lie over the seats' video, above the seated guests' names and 加好友.
     */
    @Test
    public void aSeatedGuestsNameOpensHerCardAndHerAddFriendSendsHerTheGift() throws Exception {
        // 小雅 invites 阿杰 and 晓晓 from her phone; each accepts on theirs and joins her channel.
        MatchmakerPhone xiaoya = new MatchmakerPhone("910001");
        for (String guest : new String[]{"1003", "1004"}) {
            xiaoya.post("live/mic/invite.do", "anchorId=910001&objectIds=" + guest + "&micRole=1&type=1");
            Host.callAs(guest, "live/mic/accept.do", "anchorId", "910001");
            RtcEngine.remoteBroadcasterJoined("live_910001", Integer.parseInt(guest), true);
        }
        try {
            Activity room = inThePublicRoom("seated-guests-token-1001", 3000);
            View seats = room.findViewById(com.dalvebex.android.R.id.live_container);
            // 晓晓 says a line from her phone: he reads it in the room's chat.
            says("1004", "5001", "很高兴认识大家");
            ClickRegisterTest.until(() -> {
                TextView line = RecommendMicTest.chatLine(room.getWindow().getDecorView(), "很高兴认识大家");
                return line != null && line.getGlobalVisibleRect(new Rect());
            });
            // He applies by the pill.
            Host.tap(room, "申请相亲");
            Host.allow(room);
            ClickRegisterTest.until(() -> Host.inSight(room, "已申请相亲") != null);   // once the answer is back
            assertEquals("910001", lastCall("live/mic/apply.do").params.get("anchorId"));
            // A finger on her name opens her card.
            Host.tap(Host.find(seats, "晓晓"));
            ClickRegisterTest.until(() -> Host.inSight(room, "26岁 苏州") != null);
            View card = Host.find(room, "26岁 苏州").getRootView();
            assertEquals("晓晓", ((TextView) card.findViewById(com.dalvebex.android.R.id.tv_nickname)).getText().toString());
            Host.back();
            // Her 加好友 sends her the gift that asks her to be friends.
            View her = Host.find(seats, "晓晓");
            while (!(her instanceof MirUserInfoView)) {
                her = (View) her.getParent();
            }
            Host.tap(((MirUserInfoView) her).addFriendButton);
            ClickRegisterTest.until(() -> Host.inSight(room, "送 晓晓") != null);
            assertEquals("1004", lastCall("gift/send.do").params.get("receiverID"));
        } finally {
            xiaoya.post("live/mic/end.do", "anchorId=910001&micerId=1003");
            xiaoya.post("live/mic/end.do", "anchorId=910001&micerId=1004");
            Host.callAs("1001", "live/mic/cancel.do", "anchorId", "910001");
        }
    }

    /** What the user's phone does: it says the text in the room's chat (her IM login for the while). */
    static void says(String uid, String chatRoomId, String text) {
        AuthService auth = NIMClient.getService(AuthService.class);
        String app = auth.getAccount();
        auth.login(new LoginInfo(uid, "nim-" + uid));
        EnterChatRoomData enter = new EnterChatRoomData(chatRoomId);
        Map<String, Object> her = new HashMap<>();
        her.put("userId", Long.parseLong(uid));
        her.put("nickname", Host.api.card(uid).get("nickname").getAsString());
        enter.setExtension(her);
        NIMClient.getService(ChatRoomService.class).enterChatRoom(enter);
        NIMClient.getService(ChatRoomService.class).sendMessage(ChatRoomMessageBuilder.createChatRoomTextMessage(chatRoomId, text), false);
        auth.login(new LoginInfo(app, "nim-" + app));
    }

    @Test
    public void theBackKeyOffersTheOtherRoomsOnAir() throws Exception {
        Activity room = inThePublicRoom("shortcut-token-1001", 3000);
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ClickRegisterTest.until(() -> !Host.api.received("recommend/square.do").isEmpty() && RecommendListTest.shows(room, "月老老王"));
        assertTrue(Host.find(room, "月老老王").isShown());
        assertFalse(room.isFinishing());
    }

    @Test
    public void aVerifiedUserSendsAPaidDanmakuAndSharesThePublicRoom() throws Exception {
        Activity room = inThePublicRoom("public-chat-token-1001", 3000);
        int roses = Host.api.table("roseBalance").getAsJsonObject().get("1001").getAsInt();
        Host.tap(room, "说点什么吧");
        Host.tap(room, "弹幕");
        ((EditText) Host.find(room, "发弹幕（1玫瑰/条）")).setText("大家晚上好");
        Host.tap(room, "发送");
        ClickRegisterTest.until(() -> !Host.api.received("live/room/danmu.do").isEmpty() && RecommendListTest.shows(room, "小林 大家晚上好"));
        assertEquals("大家晚上好", lastCall("live/room/danmu.do").params.get("content"));
        assertEquals(roses - 1, Host.api.table("roseBalance").getAsJsonObject().get("1001").getAsInt());
        assertTrue(Host.find(room, "小林 大家晚上好").isShown());

        Host.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        Host.tap(room.findViewById(com.dalvebex.android.R.id.iv_share));
        assertTrue(Host.find(room, "QQ好友").isShown());
    }

    /** With the server's commentZmSwitch on (only the ID-verified speak), 1001 says the text in 小雅's public room. */
    static Activity saysWithTheIdCheckOn(String token, String text) throws Exception {
        JsonObject switches = Host.api.table("switches").getAsJsonObject().getAsJsonObject("switches");
        switches.addProperty("commentZmSwitch", true);
        Activity room = inThePublicRoom(token, 3000);
        Host.tap(room, "说点什么吧");
        GroupRoomChatTest.say(room, "说点什么吧", text);
        switches.remove("commentZmSwitch");
        return room;
    }

    @Test
    public void withTheIdCheckOnAMemberWhoIsNotIdVerifiedMeetsTheIdCardPage() throws Exception {
        MineTabTest.member("1001", true);
        saysWithTheIdCheckOn("zm-member-token-1001", "大家好");
        assertEquals("完成实名认证后才能发言", ShadowToast.getTextOfLatestToast());
        assertTrue(nextScreen() instanceof IdCardAuthenticationActivity);
        MineTabTest.member("1001", false);
    }

    @Test
    @Config(qualifiers = PHONE)
    public void withTheIdCheckOnAnIdVerifiedUserSpeaks() throws Exception {
        MineTabTest.idVerified("1001");
        Activity room = saysWithTheIdCheckOn("zm-verified-token-1001", "大家好");
        assertNotNull(RecommendMicTest.chatLine(room.getWindow().getDecorView(), "大家好"));
        Host.api.table("certifications").getAsJsonObject().remove("1001");
    }

    /** The matchmaker's exclusive bar reads what her guest has spent, the small rose drawn over its "[玫瑰]". */
    static void assertRoseDrawn(Activity room, int spent) throws Exception {
        String text = "嘉宾消耗" + spent + "[玫瑰]";
        ClickRegisterTest.until(() -> Host.inSight(room, text) != null);
        Spanned bar = (Spanned) Host.find(room, text).getText();
        ImageSpan[] roses = bar.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, roses.length);
        assertEquals(text.indexOf('['), bar.getSpanStart(roses[0]));
        assertEquals(text.length(), bar.getSpanEnd(roses[0]));
    }

    /**
     * 红娘小美 runs her exclusive voice room (10 roses a minute) on her phone: 小林 applies on his, she invites him
     * from the list, he accepts and joins her channel with his voice; her app tells that he joined, and her bar
     * reads what he has spent after his first minute and after his second; her room stays on air as he hangs up.
     */
    @Test
    public void theMatchmakersExclusiveVoiceRoomShowsWhatHerGuestSpent() throws Exception {
        JsonObject balances = Host.api.table("roseBalance").getAsJsonObject();
        int roses = balances.get("1001").getAsInt();
        JsonArray seeded = Host.api.table("liveRooms").getAsJsonArray().deepCopy();   // her seeded room, on air
        try {
            balances.addProperty("1001", 30);
            MainActivity main = onTheLiveTab("exclusive-voice-anchor-token-910004", "910004");
            Host.tap(main, "开始直播");
            Host.tap(main, "专属语音");
            Host.tap(main, "立即开播");
            Host.allow(main);
            Activity room = nextScreen();
            assertTrue(String.valueOf(room), room instanceof HnVoiceAnchorPrivateActivity);
            // 小林 applies on his phone; she opens the applicants, picks him and invites him.
            Host.callAs("1001", "live/mic/apply.do", "anchorId", "910004");
            int invited = Host.api.received("live/mic/invite.do").size();
            Host.tap(room, "申请相亲");
            ClickRegisterTest.until(() -> !Host.api.received("live/mic/inviteList.do").isEmpty() && RecommendListTest.shows(room, "小林"));
            Host.tap(room, "小林");
            Host.tap(room, "邀请上麦");
            ClickRegisterTest.until(() -> Host.api.received("live/mic/invite.do").size() > invited);
            assertEquals("1001", lastCall("live/mic/invite.do").params.get("objectIds"));
            // His phone accepts and joins her channel without video: her app tells that he joined (code 2), which bills his first minute.
            int reported = Host.api.received("live/mic/success.do").size();
            Host.callAs("1001", "live/mic/accept.do", "anchorId", "910004");
            RtcEngine.remoteBroadcasterJoined("live_910004", 1001, false);
            ClickRegisterTest.until(() -> Host.api.received("live/mic/success.do").stream().skip(reported)
                    .anyMatch(c -> "1001".equals(c.params.get("micerId")) && "2".equals(c.params.get("code"))));
            assertRoseDrawn(room, 10);
            assertEquals(20, balances.get("1001").getAsInt());
            assertNull(Host.inSight(room, "充值"));
            assertTrue(Host.find(room.findViewById(com.dalvebex.android.R.id.live_container), "小林").isShown());
            // A minute later the stand-in bills his second.
            assertRoseDrawn(room, 20);
            assertEquals(10, balances.get("1001").getAsInt());
            // He hangs up on his phone: his seat goes, her room stays on air.
            Host.callAs("1001", "live/mic/end.do", "anchorId", "910004", "micerId", "1001");
            RtcEngine.remoteBroadcasterLeft("live_910004", 1001);
            ClickRegisterTest.until(() -> Host.inSight(room, "男嘉宾席") != null);
            assertFalse(room.isFinishing());
            assertTrue(Host.find(room, "红娘小美").isShown());
        } finally {
            Host.callAs("1001", "live/mic/end.do", "anchorId", "910004", "micerId", "1001");
            balances.addProperty("1001", roses);
            Host.api.put("liveRooms", seeded);
        }
    }

    /** Applies for the exclusive room of the list row, is accepted by its matchmaker and enters. */
    static Activity appliedAndAccepted(String token, String matchmaker, String anchorId, String applyButton)
            throws Exception {
        MainActivity main = onTheExclusiveTab(token);
        applies(main, matchmaker, anchorId, applyButton);
        return accepted(main, matchmaker, anchorId);
    }

    /** User 1001 signed in, on the exclusive rooms' own tab: on the 相亲 list they sit below the public rooms. */
    static MainActivity onTheExclusiveTab(String token) throws Exception {
        MainActivity main = onTheLiveTab(token);
        Host.tap(main, "专属");
        Host.settle(1500);
        return main;
    }

    /** Applies for the exclusive room of the list row. */
    static void applies(MainActivity main, String matchmaker, String anchorId, String applyButton) throws Exception {
        ClickRegisterTest.until(() -> !Host.api.received("live/entrance/list.do").isEmpty() && Host.inSight(main, matchmaker) != null);
        Host.tap(main, matchmaker);
        int applied = Host.api.received("live/mic/apply.do").size();
        Host.tap(main, applyButton);
        Host.allow(main);
        ClickRegisterTest.until(() -> Host.api.received("live/mic/apply.do").size() > applied);
        assertEquals(anchorId, lastCall("live/mic/apply.do").params.get("anchorId"));
    }

    /** The applicant is accepted by the matchmaker and enters her exclusive room. */
    static Activity accepted(MainActivity main, String matchmaker, String anchorId) throws Exception {
        for (int t = 0; t < 100 && !Host.im.loggedIn(1001); t++) {
            Host.settle(100);
        }
        new MatchmakerPhone(anchorId).post("live/mic/invite.do", "anchorId=" + anchorId + "&objectIds=1001&micRole=2&type=5");
        Activity notice = nextScreen();
        assertTrue(String.valueOf(notice), notice instanceof NewOverallDialog);
        Host.tap(notice, "同意并进入");
        Host.allow(main);
        Activity room = nextScreen();
        Host.settle(2000);
        // The guest's first frame reaches the matchmaker's app, which tells the server (code 2): her first minute is billed.
        new MatchmakerPhone(anchorId).post("live/mic/success.do", "micerId=1001&code=2");
        ClickRegisterTest.until(() -> !Host.api.received("live/mic/accept.do").isEmpty() && RecommendListTest.shows(room, matchmaker)
                && Host.find(room.findViewById(com.dalvebex.android.R.id.live_container), "小林") != null);
        assertEquals(anchorId, lastCall("live/mic/accept.do").params.get("anchorId"));
        assertTrue(Host.find(room, matchmaker).isShown());
        // The guest takes the seat the matchmaker gave: their own picture and the hang-up button.
        assertTrue(Host.find(room.findViewById(com.dalvebex.android.R.id.live_container), "小林").isShown());
        assertTrue(Host.find(room, "挂断").isShown());
        return room;
    }

    @Test
    public void leavingTheExclusiveSeatAsksToRateTheMatchmaker() throws Exception {
        int roses = Host.api.table("roseBalance").getAsJsonObject().get("1001").getAsInt();
        Activity room = appliedAndAccepted("exclusive-video-token-1001", "月老老王", "910002", "立即申请\n支付20朵玫瑰");
        assertTrue(room instanceof HnAudiencePrivateActivity);
        // The seat's first minute (20 roses a minute) is taken off the guest's balance; her seat's bar shows its price and what is left.
        assertEquals(roses - 20, Host.api.table("roseBalance").getAsJsonObject().get("1001").getAsInt());
        ClickRegisterTest.until(() -> Host.inSight(room, "20剩余玫瑰" + (roses - 20)) != null);
        int ended = Host.api.received("live/mic/end.do").size();
        Host.tap(room, "挂断");
        Host.tap(room, "确定");
        ClickRegisterTest.until(() -> Host.api.received("live/mic/end.do").size() > ended);
        assertEquals("1001", lastCall("live/mic/end.do").params.get("micerId"));

        Host.settle(3000);
        Activity main = com.dalvebex.android.common.BaseApplication.getInstance().getCurrentActivity();
        assertTrue(main instanceof MainActivity);
        ClickRegisterTest.until(() -> !Host.api.received("matchmaker/evaluate/getEvaluate.do").isEmpty() && RecommendListTest.shows(main, "满意"));
        Host.tap(main, "满意");
        int rated = Host.api.received("matchmaker/evaluate/commit.do").size();
        Host.tap(main, "提交评价");
        ClickRegisterTest.until(() -> Host.api.received("matchmaker/evaluate/commit.do").size() > rated);
        ApiStandIn.Call rating = lastCall("matchmaker/evaluate/commit.do");
        assertEquals("910002", rating.params.get("anchorId"));
        assertEquals("3", rating.params.get("satisfyLevel"));
    }

    /**
     * 红娘小美's exclusive voice room (10 roses a minute): a guest whose roses don't pay a minute is sent
     * to the rose page as she applies; one with 20 sits, is asked to top up as her first minute leaves her two,
     * and sits on once her second minute is paid,
     * while her app's check of the seats finds her there; once her seat is gone, the check takes her off.
     */
    @Test
    public void anExclusiveVoiceRoomIsEnteredOnceTheMatchmakerAccepts() throws Exception {
        JsonObject balances = Host.api.table("roseBalance").getAsJsonObject();
        int roses = balances.get("1001").getAsInt();
        try {
            balances.addProperty("1001", 6);
            MainActivity main = onTheExclusiveTab("exclusive-voice-token-1001");
            applies(main, "红娘小美", "910004", "立即申请\n支付10朵玫瑰");
            Activity pay = nextScreen();
            assertTrue(String.valueOf(pay), pay instanceof PayRoseActivity);
            assertEquals("玫瑰余额不足，请先充值", ShadowToast.getTextOfLatestToast());
            Host.back();

            // With 20 she applies again (a second later: the row ignores taps within a second of the last).
            balances.addProperty("1001", 20);
            Thread.sleep(1000);
            applies(main, "红娘小美", "910004", "立即申请\n支付10朵玫瑰");
            Activity room = accepted(main, "红娘小美", "910004");
            assertTrue(room instanceof HnVoiceAudiencePrivateActivity);
            // Her first minute leaves her 10, two minutes: her seat shows its price and balance, her app asks her to top up; she declines.
            ClickRegisterTest.until(() -> Host.inSight(room, "玫瑰不足，无法继续专属语音相亲") != null);
            assertEquals(10, balances.get("1001").getAsInt());
            assertTrue(Host.find(room, "10剩余玫瑰10").isShown());
            Host.tap(room, "取消");
            assertTrue(Host.inSight(room, "玫瑰不足，无法继续专属语音相亲") == null);
            // A minute later (the stand-in bills each real minute) it takes her second: she stays, her seat shows what is left.
            int ended = Host.api.received("live/mic/end.do").size();
            ClickRegisterTest.until(() -> Host.inSight(room, "10剩余玫瑰0") != null);
            Host.settle(1000);
            assertEquals(0, balances.get("1001").getAsInt());
            assertEquals(ended, Host.api.received("live/mic/end.do").size());
            assertTrue(Host.find(room.findViewById(com.dalvebex.android.R.id.live_container), "小林").isShown());
            // 70 s after she sits her app asks who sits on the seats (live/mic/micers.do): she does, and stays on hers.
            int polled = Host.api.received("live/mic/micers.do").size();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
            ClickRegisterTest.until(() -> Host.api.received("live/mic/micers.do").size() > polled);
            assertEquals("910004", lastCall("live/mic/micers.do").params.get("anchorId"));
            Host.settle(1000);
            assertTrue(Host.find(room, "挂断").isShown());
            // Her seat ends on the server while the room's word of it misses her chat: the next poll, 70 s on, takes her off.
            Host.api.table("groupChatMics").getAsJsonObject().getAsJsonObject("910004").getAsJsonArray("seats").remove(new JsonPrimitive(1001L));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
            ClickRegisterTest.until(() -> Host.api.received("live/mic/end.do").size() > ended);
            assertEquals("1001", lastCall("live/mic/end.do").params.get("micerId"));
            assertEquals(polled + 2, Host.api.received("live/mic/micers.do").size());
            Host.settle(2000);
            // Her room closes on the list she came from, and no poll failed.
            assertTrue(com.dalvebex.android.common.BaseApplication.getInstance().getCurrentActivity() instanceof MainActivity);
            assertFalse(ShadowToast.showedToast("网络连接失败，请检查网络设置"));
        } finally {
            balances.addProperty("1001", roses);
        }
    }
}
