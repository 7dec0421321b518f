/*
 * Relays local broadcasts to the owning MainActivity. Each recognised action string maps to one
 * activity method, and bundle extras are passed on where that method needs them. The action
 * strings here have to match the IntentFilter built in MainActivity.registerBroadcastReceiver,
 * because only filtered actions are delivered.
 */
package com.dalvebex.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class MainActivity$$BroadcastReceiver extends BroadcastReceiver {

    /**
     * Set by the constructor. The activity registers this receiver and drops its own reference to
     * it when unregistering.
     */
    public MainActivity activity;

    public MainActivity$$BroadcastReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("app_to_background".equals(intent.getAction())) {
            activity.appBackground(intent.getExtras());
        }
        if ("intercept_task_done".equals(intent.getAction())) {
            activity.interceptTaskDone(intent.getExtras());
        }
        if ("huawei_install_referrer_finished".equals(intent.getAction())) {
            activity.huaweiInstallReferrerFinished();
        }
        if ("message_unread_count".equals(intent.getAction())) {
            activity.messageUnreadCount(intent.getExtras());
        }
        // This action and the next two all lead to the same refetch of app config and switches.
        if ("pay_success_vip".equals(intent.getAction())) {
            activity.userBaseInfoChanged();
        }
        if ("update_user_base_info".equals(intent.getAction())) {
            activity.userBaseInfoChanged();
        }
        if ("pay_rose_success".equals(intent.getAction())) {
            activity.userBaseInfoChanged();
        }
        if ("message_unread_count_change".equals(intent.getAction())) {
            activity.messageUnreadCountChange(intent.getExtras());
        }
        if ("update_mine_tab_red_dot".equals(intent.getAction())) {
            activity.updateMineTabRedDot(intent.getExtras());
        }
        if ("app_to_foreground".equals(intent.getAction())) {
            activity.appForeground(intent.getExtras());
        }
    }
}
