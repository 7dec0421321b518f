/*
 * Provides the foreground service used for live rooms. It builds the notification shown while the
 * service runs, and its companion start and stop pass this class to the base ForegroundService
 * helpers.
 */
package com.dalvebex.android.live.utils

import android.app.Activity
import com.dalvebex.android.common.utils.LiveType
import com.dalvebex.android.live.R
import com.talreren.foreground_service.ForegroundNotificationBuilder
import com.talreren.foreground_service.ForegroundService
import kotlin.jvm.JvmStatic

class LiveForegroundService : ForegroundService() {

    override fun createNotificationBuilder(): ForegroundNotificationBuilder? {
        return ForegroundNotificationBuilder(applicationContext,
                "LIVE_CHANNEL_ID", "LIVE_CHANNEL_NAME")
                .setLargeIconAndColor(null, R.drawable.notification_small_icon)
                .setTitleAndText(
                        getString(R.string.foreground_notification_title_basic),
                        getString(when (LiveType.currentType) {
                            // The text depends on LiveType.currentType at the moment the builder
                            // is created: 2, 3 to 5 and 9 each map to their own string, and any
                            // other value falls back to blind_dating.
                            2 -> R.string.live_private_5
                            3, 4, 5 -> R.string.live_group_5
                            9 -> R.string.live_private_voice_5
                            else -> R.string.blind_dating
                        }))
                .setLaunchActivity(serviceActivity)
    }

    override fun getNotificationId(): Int {
        return 6000
    }

    companion object {

        @JvmStatic
        fun start(activity: Activity) {
            start(activity, LiveForegroundService::class.java)
        }

        @JvmStatic
        fun stop(activity: Activity) {
            stop(activity, LiveForegroundService::class.java)
        }
    }
}
