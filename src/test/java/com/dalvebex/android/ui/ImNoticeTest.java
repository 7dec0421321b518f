package com.dalvebex.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.R;
import com.dalvebex.android.StartProgram;
import com.dalvebex.android.live.hn_room.HnAudienceActivity;
import com.dalvebex.android.recommend.RecommendListTest;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.dalvebex.android.ui.overall_dialog.InviteDialog;
import com.dalvebex.android.ui.overall_dialog.SystemDialog;
import com.dalvebex.android.ui.overall_dialog.SystemDialogFloat;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Notices the IM server sends while the main screen shows are shown and answered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ImNoticeTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    /** An instruction frame of the IM server: code 1000 with a notice of the type and its data. */
    public static String notice(int type, JsonObject data) {
        JsonObject content = new JsonObject();
        content.addProperty("type", type);
        content.addProperty("data", data.toString());
        JsonObject body = new JsonObject();
        body.addProperty("code", 1000);
        body.addProperty("content", content.toString());
        JsonObject head = new JsonObject();
        head.addProperty("id", "notice-" + type);
        head.addProperty("timestamp", System.currentTimeMillis());
        JsonObject message = new JsonObject();
        message.add("head", head);
        message.add("body", body);
        return message.toString();
    }

    /** The feedback the server received on the notice of the id, once it arrives (within 10 s). */
    static String feedbackOf(String id) throws InterruptedException {
        for (int t = 0; t < 100; t++) {
            for (ApiStandIn.Call call : Host.api.received("live/popup/popupFeedback.do")) {
                if (id.equals(call.params.get("id"))) {
                    return call.params.get("feedback");
                }
            }
            Host.settle(100);
        }
        throw new AssertionError("no feedback on notice " + id);
    }

    static MainActivity signedIn(String token) throws Exception {
        Host.boot();
        StartProgram.giveToken(Host.api, token, "1001");
        MainActivity main = Host.follow(Host.launcher(), MainActivity.class);
        for (int t = 0; t < 100 && !Host.im.loggedIn(1001); t++) {
            Host.settle(100);
        }
        return main;
    }

    @Test
    public void aTaskCentreNoticeOffersItsRewardAndTheTapTakesIt() throws Exception {
        MainActivity main = signedIn("notice-token-1001");
        JsonObject rewards = new JsonObject();
        rewards.addProperty("name", "daily_sign");
        rewards.addProperty("redPackageTitleText", "签到红包已到账");
        JsonObject finish = new JsonObject();
        finish.addProperty("titleText", "领取成功，玫瑰已放入背包");
        finish.addProperty("buttonText", "我知道了");
        JsonObject data = new JsonObject();
        data.addProperty("popup", true);
        data.add("getRewards", rewards);
        data.add("finishTip", finish);

        Host.im.push(1001, 10, notice(74, data));
        RecommendListTest.shown(main, "签到红包已到账");
        assertTrue(Host.find(main, "签到红包已到账").isShown());

        Host.tap(main, "立即领取");
        ClickRegisterTest.until(() -> !Host.api.received("taskCenter/receiveReward.do").isEmpty()
                && RecommendListTest.shows(main, "领取成功，玫瑰已放入背包"));
        assertEquals("daily_sign", Host.api.received("taskCenter/receiveReward.do").get(0).params.get("name"));
        assertTrue(Host.find(main, "领取成功，玫瑰已放入背包").isShown());
        Host.tap(main, "我知道了");
    }

    @Test
    public void aRateNoticeAsksForTheRatingOfItsMatchmakerWhateverHerIdsSize() throws Exception {
        signedIn("rate-notice-token-1001");
        JsonObject data = new JsonObject();
        data.addProperty("anchorId", 4300910002L);   // an id past the 32-bit range

        Host.im.push(1001, 10, notice(54, data));
        ClickRegisterTest.until(() -> !Host.api.received("matchmaker/evaluate/getEvaluate.do").isEmpty());
        assertEquals("4300910002", RecommendListTest.last("matchmaker/evaluate/getEvaluate.do", "anchorId"));
    }

    @Test
    public void aSystemNoticeIsShownAndItsAnswerReported() throws Exception {
        MainActivity main = signedIn("system-notice-token-1001");
        JsonObject data = new JsonObject();
        data.addProperty("id", 501);
        data.addProperty("title", "红娘小美正在直播");
        data.addProperty("content", "快来看看今晚的嘉宾吧");
        data.addProperty("nickName", "小美");
        data.addProperty("anchorId", 30001);
        data.add("abilityLevel", JsonParser.parseString("[1]"));

        Host.im.push(1001, 10, notice(18, data));
        Activity dialog = Host.next(3000);
        assertTrue(dialog instanceof SystemDialog);
        assertTrue(Host.find(dialog, "红娘小美正在直播").isShown());
        Host.tap(dialog, "忽略");

        assertTrue(feedbackOf("501").contains("\"dispose\":2"));
    }

    @Test
    public void anInviteNoticeAcceptedOpensTheMatchmakersRoom() throws Exception {
        signedIn("invite-notice-token-1001");
        JsonObject data = new JsonObject();
        data.addProperty("id", 502);
        data.addProperty("msg", "红娘小美邀请你上麦相亲");
        data.addProperty("fromNickname", "小美");
        data.addProperty("anchorId", 30001);
        data.add("abilityLevel", JsonParser.parseString("[1]"));

        Host.im.push(1001, 10, notice(8, data));
        Activity dialog = Host.next(3000);
        assertTrue(dialog instanceof InviteDialog);
        assertTrue(Host.find(dialog, "红娘小美邀请你上麦相亲").isShown());
        Host.tap(dialog, "接受");

        Intent room = StartProgram.nextStarted(3000);
        assertEquals(HnAudienceActivity.class.getName(), room.getComponent().getClassName());
        assertTrue(String.valueOf(room.getExtras().get("audienceParam")).contains("\"anchorId\":30001"));
        assertTrue(feedbackOf("502").contains("\"dispose\":1"));
    }

    @Test
    public void aPersistentSystemNoticeFloatsOverHomeAndItsButtonOpensTheRoom() throws Exception {
        MainActivity main = signedIn("float-notice-token-1001");
        JsonObject data = new JsonObject();
        data.addProperty("id", 503);
        data.addProperty("style", 1);
        data.addProperty("title", "红娘小美的相亲房开播了");
        data.addProperty("nickName", "小美");
        data.addProperty("anchorId", 30001);
        data.addProperty("liveType", 1);
        data.add("abilityLevel", JsonParser.parseString("[1]"));

        Host.im.push(1001, 10, notice(18, data));
        RecommendListTest.shown(main, "红娘小美的相亲房开播了");
        SystemDialogFloat first = Host.first(main.getWindow().getDecorView(), SystemDialogFloat.class);
        assertTrue(Host.find(first, "红娘小美的相亲房开播了").isShown());
        Host.tap(first.findViewById(R.id.iv_close));
        Host.settle(500);

        // The closed float has slid away; the next notice floats in its place and its button opens its room.
        data.addProperty("id", 504);
        data.addProperty("title", "红娘阿芳的相亲房开播了");
        data.addProperty("anchorId", 30002);
        Host.im.push(1001, 10, notice(18, data));
        RecommendListTest.shown(main, "红娘阿芳的相亲房开播了");
        SystemDialogFloat notice = Host.first(main.getWindow().getDecorView(), SystemDialogFloat.class);
        assertTrue(Host.find(notice, "红娘阿芳的相亲房开播了").isShown());
        Host.tap(notice.findViewById(R.id.btn_go));

        Intent room = StartProgram.nextStarted(3000);
        assertEquals(HnAudienceActivity.class.getName(), room.getComponent().getClassName());
        assertTrue(String.valueOf(room.getExtras().get("audienceParam")).contains("\"anchorId\":30002"));
        assertTrue(feedbackOf("504").contains("\"dispose\":1"));
    }
}
