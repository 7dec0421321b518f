package com.talreren.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.talreren.album.utils.PermissionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {

    public final List<String> answers = new ArrayList<>();

    public FragmentActivity ask() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        PermissionUtil.requestPermissionsFor(activity, activity, "需要相机权限", null,
                new PermissionUtil.PermissonCallBack() {
                    @Override
                    public void onGranted() {
                        answers.add("granted");
                    }

                    @Override
                    public void onDenied() {
                        answers.add("denied");
                    }
                }, Manifest.permission.CAMERA);
        return activity;
    }

    public void answer(FragmentActivity activity, int result) {
        // The request fragment asks once it is added.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedRequestCallsOnGranted() {
        FragmentActivity activity = ask();
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals("[granted]", answers.toString());
    }

    @Test
    public void deniedRequestCallsOnDeniedAndExplains() {
        FragmentActivity activity = ask();
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals("[denied]", answers.toString());
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void heldPermissionIsGrantedWithoutAsking() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA);
        FragmentActivity activity = ask();
        assertEquals("[granted]", answers.toString());
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }
}
