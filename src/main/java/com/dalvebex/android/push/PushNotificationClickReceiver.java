/*
 * Handles the broadcast fired when a push notification is tapped. It reports a click, then routes
 * the push inside the running app or arranges for the app to resume or start with it. The payload
 * string and serialized entity it reads are the extras ZAPushHandler puts on the click intent. If
 * MainActivity is alive, the push is routed from the top activity. With no activities, the splash
 * screen starts carrying the entity. Otherwise the entity is cached as JSON and the existing task
 * is brought forward.
 */
package com.dalvebex.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalvebex.android.common.entity.PushDataEntity;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.statistics.action.PushReporter;
import com.dalvebex.android.common.statistics.helper.JSONUtils;
import com.dalvebex.android.ui.MainActivity;
import com.talreren.base.ActivityManager;
import com.talreren.log.LogUtils;

/**
 * 当Notification点击时，需要上报 统计
 */

public class PushNotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        LogUtils.debug("PushNotificationClickReceiver onReceive ----------------------------------");
        if (intent == null) {
            return;
        }

        String pushMsg = intent.getStringExtra("push_source_data");
        LogUtils.debug(" onReceive  pushMsg----------------------------------" + pushMsg);
        PushDataEntity entity = (PushDataEntity) intent.getSerializableExtra("push_entity_data");

        if (entity != null) {
            // Action type 2 records a click, while arrivals are reported in batches with action
            // type 1. The report is skipped when no entity could be read, so such a click is not
            // counted.
            PushReporter.createEmpty().setActionType(2).setBiz(entity.getBizType())
                    .setPushId(entity._pushTraceId)
                    .report();
        }
        if(shouldSkipPush(entity)){
            PushUtil.bringAppToFront();
            return;
        }
        // Routing from the top activity is only attempted once MainActivity is on the stack;
        // routePush itself ignores a null entity.
        if (ActivityManager.getInstance().containsActivityOfClass(MainActivity.class)) {
            PushRouterUtil.routePush(ActivityManager.getInstance().getTopActivity(), entity, pushMsg);
        } else {
            int activityCount = ActivityManager.getInstance().getActivityCount();
            if (activityCount == 0) {
                //没有Activity，启动SplashActivity
             PushUtil.startSplashWithPush(entity);
            } else {
                //有Activity，但是没有MainActivity
                /*
                 *缓存PushEntity
                 */
                AccountManager.getInstance().setPushDataJson(JSONUtils.toJson(entity));
                PushUtil.bringAppToFront();
            }
        }
    }
    public final boolean shouldSkipPush(PushDataEntity entity) {
        return false;
    }
}
