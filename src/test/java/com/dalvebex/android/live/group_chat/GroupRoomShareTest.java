package com.dalvebex.android.live.group_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.common.share.QQShareActivity;
import com.dalvebex.android.live.R;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.ui.MainActivity;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.Tencent;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing in the group rooms: a user shares the room (its link opens the room's page) to QQ from the room's share button; the share
 * QQ completes is reported and the share sheet closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroupRoomShareTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    @Test
    public void aUserSharesTheRoomToQq() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = Tencent.QQ_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        MainActivity main = GroupRoomEntryTest.liveTab("1001", "多人");
        Activity room = GroupRoomMicTest.enter(main, "周末交友七人房");

        Host.tap(room.findViewById(R.id.iv_share));
        Host.tap(room, "QQ好友");
        Activity share = Host.next(3000);
        assertTrue(share instanceof QQShareActivity);
        Intent atQq = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals("周末交友七人房", atQq.getStringExtra(QQShare.SHARE_TO_QQ_TITLE));
        // The shared link opens the room's page.
        String link = atQq.getStringExtra(QQShare.SHARE_TO_QQ_TARGET_URL);
        assertTrue(new OkHttpClient().newCall(new Request.Builder().url(link).build()).execute().body().string().contains("周末交友七人房"));

        shadowOf(share).receiveResult(atQq, Activity.RESULT_OK, new Intent());
        ClickRegisterTest.until(() -> !Host.api.received("share/shareSuccess.do").isEmpty());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Host.api.received("share/shareSuccess.do").size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
