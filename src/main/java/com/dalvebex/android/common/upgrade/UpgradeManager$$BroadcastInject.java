/*
 * Relays local broadcasts with the download_app_progress action to each registered UpgradeManager.
 * register and unregister share a manager list and a counter: one receiver is registered with
 * LocalBroadcastManager on the first register and removed when the counter falls back to zero. The
 * counter counts calls, not managers, so registering the same manager twice needs two unregisters
 * before the receiver goes.
 */
package com.dalvebex.android.common.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talreren.annotation.BroadcastInject;

import java.util.ArrayList;

/**
 * This class file is generated, please don't edit.
 */
public final class UpgradeManager$$BroadcastInject implements BroadcastInject<UpgradeManager> {
    private ArrayList<UpgradeManager> managers;

    private int registerCount;

    private Context appContext;

    private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The null check covers deliveries before any register has created the list; managers
            // get the extras in the order they were added.
            for (int i = 0; managers != null && i < managers.size(); i++) {
                final UpgradeManager manager = managers.get(i);
                if ("download_app_progress".equals(intent.getAction())) {
                    manager.downloadAppSuccess(intent.getExtras());
                }
            }
        }
    };

    @Override
    public void register(android.content.Context context, UpgradeManager object) {
        if (context == null) return;
        // The application context is kept so unregister, which takes no context, can reach the
        // same LocalBroadcastManager.
        this.appContext = context.getApplicationContext();
        if (managers == null) {
            managers = new ArrayList<>();
        }
        // The contains check stops a manager receiving each broadcast twice, even though the
        // counter still rises.
        if (!managers.contains(object)) {
            managers.add(object);
        }
        registerCount++;

        if (registerCount == 1) {
            IntentFilter filter;

            filter = new IntentFilter();
            filter.addAction("download_app_progress");
            LocalBroadcastManager.getInstance(appContext)
                    .registerReceiver(progressReceiver, filter);
        }
    }

    @Override
    public void unregister(UpgradeManager object) {
        if (appContext == null) return;
        // Clamped so extra unregisters cannot go negative; e.g. 1 becomes 0 and the receiver is
        // removed, while 0 stays 0.
        registerCount = Math.max(0, registerCount - 1);
        if (managers != null && managers.contains(object)) {
            managers.remove(object);
        }

        if (registerCount == 0) {
            LocalBroadcastManager.getInstance(appContext)
                    .unregisterReceiver(progressReceiver);
        }
    }
}
