package com.talreren.permission.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentActivity;

import com.talreren.permission.Action;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission request: ZAPermission.with(host).permission(...).onGranted(...)
 * .onDenied(...).start(). Permissions already held are granted at once; the others are asked for
 * through a headless fragment, and onDenied gets the refused ones if any was refused.
 */
public class ZAPermission {

    public static final String FRAGMENT_TAG = "za_permission_request";

    public final FragmentManager fragmentManager;
    public final Context context;
    public String[] permissions = new String[0];
    public Action grantedAction;
    public Action deniedAction;

    public ZAPermission(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    public static ZAPermission with(FragmentActivity activity) {
        return new ZAPermission(activity, activity.getSupportFragmentManager());
    }

    public static ZAPermission with(Fragment fragment) {
        return new ZAPermission(fragment.getContext(), fragment.getChildFragmentManager());
    }

    public ZAPermission permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public ZAPermission onGranted(Action action) {
        grantedAction = action;
        return this;
    }

    public ZAPermission onDenied(Action action) {
        deniedAction = action;
        return this;
    }

    public void start() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermissions(context, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            dispatch(new ArrayList<String>());
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        fragment.missing = missing.toArray(new String[0]);
        // Committed, not committed now: a request made while the fragment manager runs a transaction
        // (from a fragment's onViewCreated) is asked once the fragment is added.
        fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    public final void dispatch(List<String> denied) {
        if (denied.isEmpty()) {
            if (grantedAction != null) {
                grantedAction.onAction(Arrays.asList(permissions));
            }
        } else if (deniedAction != null) {
            deniedAction.onAction(denied);
        }
    }

    /**
     * True when every given permission is held.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens this app's page in the system settings, where the user can grant what was refused.
     */
    public static void goSettingPage(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Asks the system for the permissions and hands the answer back, then removes itself.
     */
    public static class RequestFragment extends Fragment {
        public ZAPermission request;
        public String[] missing;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (missing != null) {
                requestPermissions(missing, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (request != null) {
                request.dispatch(denied);
            }
        }
    }
}
