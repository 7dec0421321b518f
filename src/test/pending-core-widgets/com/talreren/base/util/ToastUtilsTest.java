package com.talreren.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToastUtilsTest {

    @Test
    public void toastConstantsBecomeMillisAndOtherValuesStay() {
        assertEquals(2000, ToastUtils.getDurationMillis(Toast.LENGTH_SHORT));
        assertEquals(3500, ToastUtils.getDurationMillis(Toast.LENGTH_LONG));
        assertEquals(1500, ToastUtils.getDurationMillis(1500));
    }

    @Test
    public void showToastShowsTheTextAndSkipsDestroyedActivities() {
        ToastUtils.showToast(RuntimeEnvironment.getApplication(), "已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        Activity destroyed = Robolectric.buildActivity(Activity.class).create().destroy().get();
        ToastUtils.showToast(destroyed, "不会显示");
        assertNull(ShadowToast.getLatestToast());
    }
}
