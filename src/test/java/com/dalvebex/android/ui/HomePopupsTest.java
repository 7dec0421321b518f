package com.dalvebex.android.ui;

import static com.dalvebex.android.recommend.RecommendListTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.StartProgram;
import com.dalvebex.android.common.widget.MarqueeTextView;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Job 17: the home pop-ups in one session. An ad the server has for the home screen opens its page;
 * a gift marquee pushed over IM shows its text. (The task-centre notice: ImNoticeTest, job 78.)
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
    public void theAdOpensItsPageAndAMarqueeShowsItsText() throws Exception {
        String page = System.getProperty(ApiStandIn.URL_PROPERTY) + "h5/first_recharge.html";
        JsonObject ad = new JsonObject();
        ad.addProperty("bannerID", 61);
        ad.addProperty("module", 6);
        ad.addProperty("type", 1);
        ad.addProperty("picUrl", "");
        ad.addProperty("linkURL", page);
        ad.addProperty("orderNo", 1);
        Host.servers().table("banners").getAsJsonArray().add(ad);
        MainActivity main = home("popups-17", "20001");
        Intent opened = StartProgram.nextStarted(3000);
        assertEquals("com.dalvebex.android.common.web.h5.TransparentHtmlActivity", opened.getComponent().getClassName());
        assertEquals(page, opened.getStringExtra("url"));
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
