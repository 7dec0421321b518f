package com.dalvebex.android.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.R;
import com.dalvebex.android.common.voice.MediaManager;
import com.dalvebex.android.common.framework.im.entity.instruction.ReadIdInstructionEntity;
import com.dalvebex.android.live.hn_room.HnAudienceActivity;
import com.dalvebex.android.message.ui.chat.p2p.activity.P2PChatActivity;
import com.dalvebex.android.recommend.OtherProfileActivity;
import com.dalvebex.android.recommend.RecommendListTest;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.dalvebex.android.ui.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talreren.album.ui.MatisseActivity;
import com.talreren.im.api.entity.ZAIMMessage;
import com.tencent.cos.COSClient;
import com.tencent.cos.model.PutObjectRequest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Private chat from the message tab, by touch, through the IM stand-in: user 1002 (小雨) is a second
 * IM client that sends 1001 a message and receives what 1001 sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class, shadows = Host.Microphone.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChatTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    /** 小雨 (1002) on her own IM client. */
    static Host.ImUser xiaoyu;

    /** The message tab, with 小雨 logged in to the IM too. */
    static MainActivity xiaoyuOnline() throws Exception {
        MainActivity main = MessageTabTest.messageTab();
        xiaoyu = Host.ImUser.connect(Host.im, 1002L);
        assertTrue(xiaoyu.logins.poll(10, TimeUnit.SECONDS));
        return main;
    }

    /** The message tab, then the row of 小雨: her chat. */
    static P2PChatActivity chatWithXiaoyu() throws Exception {
        return open(xiaoyuOnline());
    }

    static P2PChatActivity open(MainActivity main) throws Exception {
        int asked = Host.api.received("message/getChatInfo.do").size();
        Host.tap(main, "小雨");
        P2PChatActivity chat = Host.next(5000);
        assertNotNull("the chat did not open", chat);
        ClickRegisterTest.until(() -> Host.api.received("message/getChatInfo.do").size() > asked
                && chat.findViewById(R.id.iv_operation_icon).isShown());   // her info answered: the title bar's menu
        return chat;
    }

    @Test
    public void herMessageShowsInTheListAndTheChatAndTheAnswerReachesHer() throws Exception {
        MessageTabTest.member(true);   // he bought 30天 (the server credited him)
        JsonObject me = Host.api.table("users").getAsJsonObject().getAsJsonObject("1001");
        me.addProperty("authenticated", true);   // past the 上传头像 tip: a send's tip is 开通会员's
        MainActivity main = xiaoyuOnline();
        xiaoyu.client.sendChat(text(1001L, "在吗？"));
        Host.settle(1500);
        Host.find(main, "在吗？");
        assertNotNull(badge(main, "小雨"));   // her row counts it unread

        P2PChatActivity chat = open(main);
        assertTrue(Host.find(chat.getBaseTitleBar(), "小雨").isShown());   // her name in the title bar
        Host.find(chat, "在吗？");
        Host.tap(chat.footer.getEmailEt());
        chat.footer.getEmailEt().setText("在的，周六去看电影吧");
        Host.tap(chat, "发送");

        JsonObject answer = fromMe();
        assertEquals("在的，周六去看电影吧", answer.get("content").getAsString());
        Host.find(chat, "在的，周六去看电影吧");
        // She reads it (her app's read receipt): a member sees 已读 beside it.
        assertFalse(readBeside(chat, "在的，周六去看电影吧"));
        xiaoyu.client.sendInstruction(new ZAIMMessage(true, new ReadIdInstructionEntity(1001L, answer.get("sid").getAsLong(), "")));
        Host.settle(1500);
        assertTrue(readBeside(chat, "在的，周六去看电影吧"));
        assertNull(Host.inSight(chat, "开通会员，查看对方是否已读"));
        Host.back();   // he leaves the chat and opens it again: 已读 stays beside what she read
        P2PChatActivity again = open(main);
        ClickRegisterTest.until(() -> readBeside(again, "在的，周六去看电影吧"));
        MessageTabTest.member(false);
        me.remove("authenticated");

        again.finish();   // read by opening: her row, pulled down, shows no unread count
        Host.settle(1000);
        Host.drag(main.findViewById(R.id.swipe_rv), 0, 400);
        Host.settle(1500);
        Host.find(main, "在的，周六去看电影吧");
        assertNull(badge(main, "小雨"));
        xiaoyu.client.sendChat(text(1001L, "好呀"));
        Host.settle(1500);
        Host.find(main, "好呀");
        assertEquals("1", badge(main, "小雨"));
    }

    @Test
    public void herChatsTitleOpensHerProfile() throws Exception {
        P2PChatActivity chat = open(MessageTabTest.messageTab());

        Host.tap(Host.find(chat.getBaseTitleBar(), "小雨"));

        OtherProfileActivity profile = Host.next(5000);
        assertNotNull("no profile opened", profile);
        RecommendListTest.shown(profile, "小雨");
        assertEquals("sid-1002", MessageTabTest.last("profile/getProfile.do").params.get("sid"));
    }

    @Test
    public void aSystemNoticeWhoseFirstLinkHasNoTargetShowsItsSecondLinkAsALink() throws Exception {
        // A system account's row (accountType 6) in his list: its chat is the read-only 系统消息.
        JsonArray sessions = Host.api.table("messageSessions").getAsJsonObject().getAsJsonArray("1001");
        JsonObject system = new JsonObject();
        system.addProperty("objectId", 1004);
        system.addProperty("accountType", 6);
        system.addProperty("nickname", "系统小助手");
        system.addProperty("avatar", "");
        system.addProperty("lastContent", "欢迎来到这里");
        system.addProperty("lastTimestamp", 1700000400000L);
        system.addProperty("lastTimeDesc", "今天");
        system.addProperty("unreadCount", 0);
        system.addProperty("gender", 0);
        List<JsonElement> rows = new ArrayList<>();
        while (sessions.size() > 0) {
            rows.add(sessions.remove(0));
        }
        sessions.add(system);   // at the top of his list
        rows.forEach(sessions::add);
        try {
            MainActivity main = MessageTabTest.messageTab();
            Host.ImUser helper = Host.ImUser.connect(Host.im, 1004L);
            assertTrue(helper.logins.poll(10, TimeUnit.SECONDS));
            P2PChatActivity chat = MessageTabTest.openRow(main, "系统小助手");
            assertNotNull("the chat did not open", chat);

            // Two links; the first one's target is empty, the second opens the avatar upload (34).
            JsonObject notice = new JsonObject();
            notice.addProperty("content", "请<link>完善资料</link>，再<link>上传头像</link>");
            JsonArray extra = new JsonArray();
            extra.add("");
            extra.add("{\"clientDirectType\":34,\"params\":\"{}\"}");
            notice.add("extra", extra);
            helper.client.sendChat(mail(1001L, 7, notice.toString()));
            Host.settle(1500);

            TextView shown = Host.find(chat, "请<link>完善资料</link>，再上传头像");
            Spanned text = (Spanned) shown.getText();
            assertEquals(1, text.getSpans(text.length() - 4, text.length(), ClickableSpan.class).length);
        } finally {
            sessions.remove(system);
        }
    }

    /** The unread count that the list's row of the name shows, or null when it shows none. */
    static String badge(MainActivity main, String name) {
        TextView count = MessageTabTest.row(main, name).findViewById(R.id.tvCount);
        return count.isShown() ? count.getText().toString() : null;
    }

    /** Whether the chat shows 已读 beside the message that reads the text. */
    static boolean readBeside(P2PChatActivity chat, String text) {
        return MessageTabTest.row(chat, text).findViewById(R.id.tv_have_read).isShown();
    }

    @Test
    public void aFriendIsDeletedFromHerChat() throws Exception {
        MainActivity main = MessageTabTest.messageTab();
        Host.ImUser xiaomei = Host.ImUser.connect(Host.im, 1005L);   // 小美 (1005), his friend
        assertTrue(xiaomei.logins.poll(10, TimeUnit.SECONDS));
        xiaomei.client.sendChat(text(1001L, "今晚一起吃饭吗"));
        Host.settle(1500);
        int asked = Host.api.received("message/getChatInfo.do").size();
        Host.tap(main, "小美");
        P2PChatActivity chat = Host.next(5000);
        ClickRegisterTest.until(() -> Host.api.received("message/getChatInfo.do").size() > asked
                && chat.findViewById(R.id.iv_operation_icon).isShown());   // her info answered: the title bar's menu

        Host.tap(chat.getBaseTitleBar().getRightView());
        Host.tap(chat, "删除好友");
        Host.tap(chat, "确定");
        ClickRegisterTest.until(() -> !Host.api.received("relationship/clearFriendship.do").isEmpty()
                && "已删除好友".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("已删除好友", ShadowToast.getTextOfLatestToast());
        assertEquals("1005", MessageTabTest.last("relationship/clearFriendship.do").params.get("objId"));
        assertFalse(Host.api.table("friends").toString().contains("[\"1001\",\"1005\"]"));
    }

    @Test
    public void aVoiceHeldAndAPhotoTakenAreSentAndHersPlayAndShow() throws Exception {
        P2PChatActivity chat = chatWithXiaoyu();
        Host.tap(chat, "语音");
        Host.allow(chat);
        Host.hold(chat.footer.getVoiceLayout(), 2500);
        String sent = JsonParser.parseString(fromMe().get("content").getAsString()).getAsJsonObject().get("voicePath").getAsString();
        File his = new File(System.getProperty("cos.store.dir"), "photo/1001/" + sent.substring(sent.lastIndexOf('/') + 1));
        assertEquals(6 + 2500 / 20 * 13, his.length(), 10 * 13);   // the take uploaded lasts as long as held (AMR, 13 bytes a 20 ms frame)
        Host.find(chat, "2秒");
        Host.find(chat, "按住说话");   // the panel is ready for the next note

        Host.tap(chat, "相册");
        Host.allow(chat);
        MatisseActivity album = Host.next(3000);   // the album opens at the first tap, after the microphone was allowed
        album.finish();

        Host.tap(chat, "拍照");
        Host.allow(chat);
        Host.camera(chat);
        Host.settle(2000);
        assertTrue(fromMe().get("content").getAsString().endsWith(".jpg"));
        assertTrue(chat.findViewById(R.id.tv_chat_row_image_send_image).isShown());

        // She answers from her phone with a voice of 3 s and a picture, uploaded as her app uploads them.
        File take = File.createTempFile("take", ".amr");
        Files.write(take.toPath(), Arrays.copyOf("#!AMR\n".getBytes(StandardCharsets.US_ASCII), 6 + 150 * 13));
        xiaoyu.client.sendChat(mail(1001L, 4, "{\"voiceLength\":3,\"voiceSize\":" + take.length() + ",\"voicePath\":\"" + upload("1002", take, ".amr") + "\"}"));
        File picture = File.createTempFile("picture", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            photo.eraseColor(0xFFE0508C);
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        xiaoyu.client.sendChat(mail(1001L, 3, upload("1002", picture, ".jpg")));
        ClickRegisterTest.until(() -> ClickRegisterTest.shows(ClickRegisterTest.shown(chat.getWindow().getDecorView(), R.id.tv_chat_row_image_content), 0xE0508C));
        Host.drag(chat.findViewById(R.id.recyclerview), 0, 150);   // up to her voice: it plays for its length, the take she uploaded
        Host.tap(chat, "3秒");
        ClickRegisterTest.until(MediaManager::isPlaying);
        long started = SystemClock.uptimeMillis();
        assertArrayEquals(Files.readAllBytes(take.toPath()), Files.readAllBytes(new File(MediaManager.getCurrentPath()).toPath()));
        ClickRegisterTest.until(() -> !MediaManager.isPlaying());
        assertEquals(3000, SystemClock.uptimeMillis() - started, 200);
    }

    /**
     * Her phone's upload of a file: a COS sign from the server, the file put in the COS store under
     * its directory and name, and the address her app sends (the sign's domain, directory and name, on https).
     */
    static String upload(String uid, File file, String suffix) throws Exception {
        JsonObject sign = JsonParser.parseString(Host.callAs(uid, "system/getCosSign.do", "type", "5", "suffixes", suffix)).getAsJsonObject().getAsJsonObject("data");
        String name = sign.getAsJsonArray("nameList").get(0).getAsString();
        PutObjectRequest put = new PutObjectRequest();
        put.setBucket(sign.get("bucket").getAsString());
        put.setCosPath(new File(sign.get("directory").getAsString(), name).getPath());
        put.setSrcPath(file.getPath());
        new COSClient(RuntimeEnvironment.getApplication(), sign.get("appID").getAsString(), null, null).putObject(put);
        return (sign.get("domain").getAsString() + sign.get("directory").getAsString() + name).replace("http://", "https://");
    }

    @Test
    public void aGiftFromTheFooterIsPaidAndShowsInTheChatAndItsComboSendsTheTaps() throws Exception {
        P2PChatActivity chat = chatWithXiaoyu();

        Host.tap(chat.findViewById(R.id.icon_gift));
        Host.settle(1000);
        ClickRegisterTest.until(() -> !Host.api.received("gift/listGift.do").isEmpty() && RecommendListTest.shows(chat, "爱心"));
        int sends = Host.api.received("gift/send.do").size();
        Host.tap(chat, "爱心");
        Host.tap(chat, "赠送");
        ClickRegisterTest.until(() -> Host.api.received("gift/send.do").size() > sends && RecommendListTest.shows(chat, "爱心x1"));

        ApiStandIn.Call sent = MessageTabTest.last("gift/send.do");
        assertEquals("2", sent.params.get("giftID"));
        assertEquals("1002", sent.params.get("receiverID"));
        Host.find(chat, "爱心x1");
        JsonObject received = fromMe();   // 小雨 receives the gift
        assertEquals(6, received.get("mailType").getAsInt());
        assertTrue(received.get("content").getAsString().contains("\"giftName\":\"爱心\""));

        // the combo button over the gift icon: two taps go out as one send of two 爱心 (10 roses each)
        int balance = Host.api.table("roseBalance").getAsJsonObject().get("1001").getAsInt();
        View combo = chat.getGiftManager().getComboWindow().getContentView();
        Host.tap(combo);
        Host.tap(combo);
        Host.settle(1000);
        sent = MessageTabTest.last("gift/send.do");
        assertEquals("2", sent.params.get("giftID"));
        assertEquals("2", sent.params.get("count"));
        assertEquals(balance - 20, Host.api.table("roseBalance").getAsJsonObject().get("1001").getAsInt());
        Host.find(chat, "爱心x2");
        assertTrue(fromMe().get("content").getAsString().contains("\"num\":2"));
    }

    @Test
    public void aBlindDateInvitationWaitsForHerAndIsCancelled() throws Exception {
        P2PChatActivity chat = chatWithXiaoyu();

        Host.tap(chat, "视频相亲");
        Host.allow(chat);
        ClickRegisterTest.until(() -> !Host.api.received("message/inviteMatch.do").isEmpty()
                && RecommendListTest.shows(chat, "等待对方接受相亲邀请…"));

        assertEquals("1002", MessageTabTest.last("message/inviteMatch.do").params.get("objectId"));
        Host.find(chat, "等待对方接受相亲邀请…");
        Host.tap(chat, "取消邀请");
        ClickRegisterTest.until(() -> !Host.api.received("message/cancelMatch.do").isEmpty());
        assertEquals("1002", MessageTabTest.last("message/cancelMatch.do").params.get("objectId"));
    }

    @Test
    public void herBlindDateInvitationShowsAndIsAcceptedIntoTheRoom() throws Exception {
        P2PChatActivity chat = chatWithXiaoyu();
        Host.callAs("1002", "message/inviteMatch.do", "objectId", "1001", "groupId", "", "inviteType", "2");   // from her phone

        ClickRegisterTest.until(() -> RecommendListTest.shows(chat, "接受"));   // her invitation, as the stand-in passes it on
        Host.tap(chat, "接受");
        Host.allow(chat);
        HnAudienceActivity room = Host.next(5000);
        assertNotNull("the room did not open", room);
        assertEquals("1002", MessageTabTest.last("message/acceptMatch.do").params.get("objectId"));
        ClickRegisterTest.until(() -> RecommendListTest.shows(room, "红娘小雅"));
        assertTrue(Host.find(room, "红娘小雅").isShown());   // the matchmaker's room on air
    }

    /** What 小雨 receives next from user 1001 (the app runs meanwhile). */
    static JsonObject fromMe() throws InterruptedException {
        for (int wait = 0; wait < 100 && xiaoyu.chats.isEmpty(); wait++) {
            Host.settle(100);
        }
        ZAIMMessage atHer = xiaoyu.chats.poll();
        assertNotNull(atHer);
        JsonObject data = atHer.getData(JsonObject.class);
        assertEquals(1001L, data.get("uid").getAsLong());
        return data;
    }

    public static ZAIMMessage text(long to, String content) {
        return mail(to, 1, content);
    }

    static ZAIMMessage mail(long to, int mailType, String content) {
        Map<String, Object> body = new HashMap<>();
        body.put("receiverId", to);
        body.put("content", content);
        body.put("mailType", mailType);
        return new ZAIMMessage(false, body);
    }
}
