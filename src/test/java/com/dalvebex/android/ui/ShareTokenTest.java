package com.dalvebex.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.R;
import com.dalvebex.android.StartProgram;
import com.dalvebex.android.common.web.h5.BaseHtmlActivity;
import com.dalvebex.android.recommend.RecommendListTest;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.stubserver.AccountRoutes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * A share token the user copied is looked up when the main screen shows, answered with its
 * dialog (its inviter's photo), and the dialog's button opens the page the token names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShareTokenTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    @Test
    public void aCopiedTokenShowsItsDialogWhoseButtonOpensTheTokensPage() throws Exception {
        Host.boot();
        StartProgram.giveToken(Host.api, "token-token-1001", "1001");
        Host.api.table("users").getAsJsonObject().getAsJsonObject("20003").addProperty("avatarURL", "avatar-20003.jpg");   // the inviter has a photo
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "qyh#8Xk2#邀请"));

        MainActivity main = Host.follow(Host.launcher(), MainActivity.class);
        ClickRegisterTest.until(() -> !Host.api.received("shareToken/queryTokenInfo.do").isEmpty()
                && RecommendListTest.shows(main, "子轩邀请你参加相亲活动"));
        assertEquals("qyh#8Xk2#邀请", Host.api.received("shareToken/queryTokenInfo.do").get(0).params.get("token"));
        assertTrue(Host.find(main, "子轩邀请你参加相亲活动").isShown());
        View inviter = Host.find(main, "子轩邀请你参加相亲活动").getRootView().findViewById(R.id.iv_avatar);
        ClickRegisterTest.until(() -> ClickRegisterTest.shows(inviter, AccountRoutes.photoColour("avatar-20003.jpg")));   // his photo
        Host.find(main, "新人礼包等你来领");

        Host.tap(main, "去领取");
        BaseHtmlActivity page = (BaseHtmlActivity) Host.next(3000);
        Host.loadPage(page);
        assertTrue(Host.find(page, "邀请有奖").isShown());
    }
}
