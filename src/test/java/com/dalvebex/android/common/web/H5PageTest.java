package com.dalvebex.android.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.StartProgram;
import com.dalvebex.android.common.share.QQShareActivity;
import com.dalvebex.android.common.web.h5.BaseHtmlActivity;
import com.dalvebex.android.common.wxapi.WXEntryActivity;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.splash.SplashActivity;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.Tencent;

import okhttp3.mockwebserver.MockResponse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/**
 * A link to an H5 page (nearby://open?page=1&url=...) opens it, for a white-listed user,
 * through the splash and the main screen; the page loads from the web stand-in, and its links reach the app through the JS
 * bridge: a toast, the clipboard, another page and closing the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class H5PageTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    /** The invite page, opened from a link by a white-listed user (page links are open to them). */
    static BaseHtmlActivity invitePage(String token) throws Exception {
        return page(token, "h5/invite_award.html");
    }

    /** The page at the web stand-in's path, opened from a link by a white-listed user. */
    static BaseHtmlActivity page(String token, String path) throws Exception {
        Host.boot();
        StartProgram.giveToken(Host.api, token, "1001");
        Host.api.table("users").getAsJsonObject().getAsJsonObject("1001").addProperty("isWhiteUser", true);
        String url = System.getProperty(ApiStandIn.WEB_URL_PROPERTY) + path;
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("nearby://open?page=1&url=" + Uri.encode(url)))
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        BaseHtmlActivity page = Host.follow(link, BaseHtmlActivity.class);
        Host.loadPage(page);
        return page;
    }

    @Test
    public void theLinkedPageLoadsAndItsLinksUseTheBridge() throws Exception {
        BaseHtmlActivity page = invitePage("h5-token-1001");
        assertTrue(Host.find(page, "邀请有奖").isShown());

        Host.tapLink(page, "生成邀请码");
        assertEquals("邀请码已生成", ShadowToast.getTextOfLatestToast());
        Host.tapLink(page, "复制邀请码");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("QYH1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Host.tapLink(page, "活动规则");
        BaseHtmlActivity rules = (BaseHtmlActivity) Host.next(3000);
        Host.loadPage(rules);
        assertTrue(Host.find(rules, "用户协议").isShown());

        Host.tapLink(page, "关闭");
        assertTrue(page.isFinishing());
    }

    /** A phone number on a page, tapped on a phone that has no dialer (a tablet): the page stays open. */
    @Test
    public void aPhoneLinkOnAPhoneWithoutADialerLeavesThePageOpen() throws Exception {
        Host.api.routes.put("h5/call_us.html", (call, a) -> new MockResponse()
                .setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>联系客服</title></head>"
                        + "<body><h1>联系客服</h1><a href=\"tel:4001234567\">拨打客服电话</a></body></html>"));
        BaseHtmlActivity page = page("tel-token-1001", "h5/call_us.html");
        assertTrue(Host.find(page, "联系客服").isShown());

        // No app on this phone takes a tel: link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        try {
            Host.tapLink(page, "拨打客服电话");
        } finally {
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
        assertFalse(page.isFinishing());
        assertTrue(Host.find(page, "联系客服").isShown());
    }

    /** Opened offline, the page shows its error page; back online, 刷新 reloads it and its loading ends with the page. */
    @Test
    public void theErrorPagesRefreshLoadsThePageAndItsLoadingEnds() throws Exception {
        Host.boot();
        StartProgram.giveToken(Host.api, "refresh-token-1001", "1001");
        Host.api.table("users").getAsJsonObject().getAsJsonObject("1001").addProperty("isWhiteUser", true);
        String url = System.getProperty(ApiStandIn.WEB_URL_PROPERTY) + "h5/invite_award.html";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("nearby://open?page=1&url=" + Uri.encode(url)))
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        BaseHtmlActivity page = Host.follow(link, BaseHtmlActivity.class);
        shadowOf(connectivity).setActiveNetworkInfo(online);

        Host.tap(page, "刷新");
        assertTrue(Host.find(page, "正在重新加载…").isShown());
        Host.loadPage(page);
        assertTrue(Host.find(page, "邀请有奖").isShown());
        assertNull(Host.inSight(page, "正在重新加载…"));
    }

    /** The page's share to QQ goes through QQ's share screen; a completed share is reported. */
    @Test
    public void aShareToQqThatQqCompletesIsReported() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = Tencent.QQ_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        BaseHtmlActivity page = invitePage("qq-token-1001");
        int reported = Host.api.received("share/shareSuccess.do").size();

        Host.tapLink(page, "分享到QQ");
        Activity share = Host.next(3000);
        assertTrue(share instanceof QQShareActivity);
        Intent atQq = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals(Tencent.QQ_PACKAGE, atQq.getPackage());
        assertEquals("一起来相亲", atQq.getStringExtra(QQShare.SHARE_TO_QQ_TITLE));

        shadowOf(share).receiveResult(atQq, Activity.RESULT_OK, new Intent());
        ClickRegisterTest.until(() -> Host.api.received("share/shareSuccess.do").size() > reported);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(reported + 1, Host.api.received("share/shareSuccess.do").size());
        assertTrue(share.isFinishing());
    }

    /**
     * With WeChat installed, the page's share to WeChat reaches it with its picture, and its share to 朋友圈 reaches
     * it for the timeline; each share it answers is reported.
     */
    @Test
    public void aShareToWechatOrItsMomentsReachesWechatWithItsPicture() throws Exception {
        Host.wechat("openid-1001");
        BaseHtmlActivity page = invitePage("wx-token-1001");
        int reported = Host.api.received("share/shareSuccess.do").size();

        Host.tapLink(page, "分享到微信");
        assertTrue(Host.next(3000) instanceof WXEntryActivity);
        SendMessageToWX.Req share = Host.wechatShares.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, share.scene);
        assertEquals("一起来相亲", share.message.title);
        Bitmap picture = BitmapFactory.decodeByteArray(share.message.thumbData, 0, share.message.thumbData.length);
        assertEquals(150, picture.getWidth());
        assertEquals(0xFFFD4E6E, picture.getPixel(75, 75));

        ClickRegisterTest.until(() -> Host.api.received("share/shareSuccess.do").size() > reported);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(reported + 1, Host.api.received("share/shareSuccess.do").size());

        ShadowToast.reset();
        Host.tapLink(page, "分享到朋友圈");
        assertTrue(Host.next(3000) instanceof WXEntryActivity);
        SendMessageToWX.Req moments = Host.wechatShares.get(1);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
        assertEquals("一起来相亲", moments.message.title);
        ClickRegisterTest.until(() -> Host.api.received("share/shareSuccess.do").size() > reported + 1);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(reported + 2, Host.api.received("share/shareSuccess.do").size());
    }
}
