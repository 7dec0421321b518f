package com.dalvebex.android.common.framework.router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.media_manager.activity.UploadAvatarActivity;
import com.dalvebex.android.common.web.h5.BaseHtmlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The real ARouter, started by BaseApplication with common's route table, opens each screen from the
 * top activity that BaseApplication tracks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ZARouterTest {

    @Test
    public void pageTypeOneOpensTheHtmlPageWithTheFieldsOfItsJson() {
        Activity top = Robolectric.buildActivity(Activity.class).create().get();

        boolean routed = ZARouter.getInstance().setType(1)
                .setExtraJson("{\"url\":\"https://h5.example/task\",\"title\":\"任务中心\"}")
                .route(top);

        assertTrue(routed);
        Intent opened = shadowOf(top).getNextStartedActivity();
        assertEquals(BaseHtmlActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://h5.example/task", opened.getStringExtra("url"));
        assertEquals("任务中心", opened.getStringExtra("title"));
    }

    @Test
    public void aPathOpensItsScreenWithTypedExtrasAndAProviderResolves() {
        Activity top = Robolectric.buildActivity(Activity.class).create().get();

        RouterManager.navigateToUriWithContext(top,
                Uri.parse("app://router.example/module_common/upload/UploadAvatarActivity?is_upload_bg_service=false"));

        Intent opened = shadowOf(top).getNextStartedActivity();
        assertEquals(UploadAvatarActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(false, opened.getBooleanExtra("is_upload_bg_service", true));
        assertTrue(RouterManager.getProvider("/module_common/provider/RouterProvider") instanceof RouterProvider);
    }
}
