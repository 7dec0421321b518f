package com.dalvebex.android.ui;

import static com.dalvebex.android.recommend.RecommendListTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.R;
import com.dalvebex.android.common.widget.MarqueeTextView;
import com.dalvebex.android.recommend.RecommendListTest;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.stubserver.AccountRoutes;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talreren.im.api.entity.ZAIMMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The home pop-ups in one session. An ad the server has for the home screen opens its page,
 * then the sign-in page, then the say-hi layer greets the users left ticked (the greeting reaches
 * them over the IM); a gift marquee pushed over IM shows its text. (The task-centre notice:
 * ImNoticeTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomePopupsTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    @Test
    public void theAdTheSignInPageAndTheSayHiLayerComeInTurnAndAMarqueeShowsItsText() throws Exception {
        String web = System.getProperty(ApiStandIn.URL_PROPERTY);
        String page = web + "h5/first_recharge.html";
        JsonObject ad = new JsonObject();
        ad.addProperty("bannerID", 61);
        ad.addProperty("module", 6);
        ad.addProperty("type", 1);
        ad.addProperty("picUrl", "");
        ad.addProperty("linkURL", page);
        ad.addProperty("orderNo", 1);
        Host.servers().table("banners").getAsJsonArray().add(ad);
        Host.api.table("taskCenterSignIn").getAsJsonObject().addProperty("url", web + "h5/task_center.html");
        Host.api.table("users").getAsJsonObject().add("20006", JsonParser.parseString("{\"userId\": 20006, \"nickName\": \"思远\", \"avatarURL\": \"avatar-20006.jpg\"}"));
        Host.api.table("users").getAsJsonObject().add("20005", JsonParser.parseString("{\"userId\": 20005, \"nickName\": \"雨桐\", \"gender\": 1}"));
        Host.api.table("sayHiUsers").getAsJsonObject().add("20001", JsonParser.parseString("[{\"userId\": 20006}, {\"userId\": 20005}]"));
        JsonObject me = new JsonObject();
        me.addProperty("userId", 20001);
        me.addProperty("authenticated", true);
        Host.api.table("users").getAsJsonObject().add("20001", me);
        MainActivity main = home("popups-17", "20001");
        Host.ImUser siyuan = Host.ImUser.connect(Host.im, 20006L);
        assertTrue(siyuan.logins.poll(10, TimeUnit.SECONDS));
        Activity opened = Host.next(3000);
        assertEquals(page, opened.getIntent().getStringExtra("url"));
        Host.back();
        Host.settle(1000);
        opened = Host.next(3000);
        assertEquals(web + "h5/task_center.html", opened.getIntent().getStringExtra("url"));
        Host.back();
        Host.settle(1000);

        View siyuanPhoto = ((View) RecommendListTest.shown(main, "思远").getParent()).findViewById(R.id.iv_avatar);
        ClickRegisterTest.until(() -> ClickRegisterTest.shows(siyuanPhoto, AccountRoutes.photoColour("avatar-20006.jpg")));   // his photo
        Host.tap(main, "雨桐");
        Host.tap(main, "一键打招呼");
        for (int i = 0; i < 50 && !ShadowToast.showedToast("打招呼成功"); i++) {
            Host.settle(100);
        }
        assertEquals("sid-20006", Host.api.received("sayHi/sayHi.do").get(0).params.get("userSids"));
        assertEquals("打招呼成功", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 50 && siyuan.chats.isEmpty(); i++) {
            Host.settle(100);
        }
        ZAIMMessage hi = siyuan.chats.poll();
        assertEquals("你好，很高兴认识你", hi.getData(JsonObject.class).get("content").getAsString());
        assertEquals(20001L, hi.getData(JsonObject.class).get("uid").getAsLong());
        for (int i = 0; i < 100 && !Host.im.loggedIn(20001); i++) {
            Host.settle(100);
        }

        JsonObject marquee = new JsonObject();
        marquee.addProperty("content", "%from 送给 %to 一辆跑车");
        marquee.addProperty("lowSignFile", System.getProperty(ApiStandIn.URL_PROPERTY) + "effects/marquee_ribbon.svga");
        marquee.addProperty("playDuration", 5);
        JsonObject gift = new JsonObject();
        gift.addProperty("fromUserId", 30001);
        gift.addProperty("fromNickname", "阿杰");
        gift.addProperty("receiverId", 30002);
        gift.addProperty("receiverNickname", "小美");
        gift.addProperty("neonSign", marquee.toString());
        Host.im.push(20001, 10, ImNoticeTest.notice(62, gift));
        MarqueeTextView text = null;
        for (int i = 0; i < 50 && (text == null || text.getText().length() == 0); i++) {
            Host.settle(100);
            text = Host.first(main.getWindow().getDecorView(), MarqueeTextView.class);
        }
        assertEquals("阿杰 送给 小美 一辆跑车", text.getText().toString());
        Host.layOut(text.getRootView());
        assertTrue(text.isShown() && text.getWidth() > 0 && text.getHeight() > 0);
    }
}
