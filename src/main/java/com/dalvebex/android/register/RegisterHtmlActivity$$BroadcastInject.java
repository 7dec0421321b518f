/*
 * Forwards four local broadcast actions to every registered RegisterHtmlActivity through one
 * shared receiver. The receiver is registered with LocalBroadcastManager on the first register
 * call. It is removed when the counter falls back to zero, so each register needs a matching
 * unregister.
 */
package com.dalvebex.android.register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talreren.annotation.BroadcastInject;

import java.util.ArrayList;

public final class RegisterHtmlActivity$$BroadcastInject implements BroadcastInject<RegisterHtmlActivity> {
    private Context appContext;

    private ArrayList<RegisterHtmlActivity> activities;

    private int size;

    @Override
    public void register(Context context, RegisterHtmlActivity object) {
        if (context == null) {
            return;
        }
        // The application context is kept for LocalBroadcastManager and reused later by
        // unregister.
        appContext = context.getApplicationContext();
        if (activities == null) {
            activities = new ArrayList<>();
        }
        if (!activities.contains(object)) {
            activities.add(object);
        }
        // size counts calls, not distinct objects. Registering one activity twice gives size 2
        // with a single list entry, and two unregister calls are then needed before the receiver
        // is removed.
        size += 1;
        if (size == 1) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("app_config_request");
            intentFilter.addAction("H5_register_success");
            intentFilter.addAction("choose_avatar_crop");
            intentFilter.addAction("h5_choose_user_img");
            LocalBroadcastManager.getInstance(appContext).registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void unregister(RegisterHtmlActivity object) {
        // An unregister that comes before any register with a non-null context does nothing.
        if (appContext == null) {
            return;
        }
        // Clamped so that extra unregister calls keep the counter at 0.
        size = Math.max(0, size - 1);
        if (activities != null && activities.contains(object)) {
            activities.remove(object);
        }
        if (size == 0) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(receiver);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int i = 0;
            // Visits activities in registration order. A broadcast carries a single action, so at
            // most one of the four methods runs for each activity.
            while (activities != null && i < activities.size()) {
                RegisterHtmlActivity activity = activities.get(i);
                if ("app_config_request".equals(intent.getAction())) {
                    activity.appConfig();
                }
                if ("H5_register_success".equals(intent.getAction())) {
                    activity.H5RegisterSuccess();
                }
                if ("choose_avatar_crop".equals(intent.getAction())) {
                    activity.chooseAvatarCropResult(intent.getExtras());
                }
                if ("h5_choose_user_img".equals(intent.getAction())) {
                    activity.chooseUserImg(intent.getExtras());
                }
                i++;
            }
        }
    };
}
