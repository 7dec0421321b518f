/*
 * Sends click statistics for voice and short-video playback in the moment list, each a separate
 * access point.
 */
package com.dalvebex.android.moment.statistics;

import com.dalvebex.android.common.statistics.action.AccessPointReporter;

import kotlin.jvm.JvmStatic;

public final class MomentStatisticsUtils {

    /**
     * Access point 203; level goes into the first int extra unchanged.
     */
    @JvmStatic
    public static final void reportVoicePlay(int level) {
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(203)
                .setAccessPointDesc("动态列表页-“语音”播放点击量")
                .setExtInt1(level)
                .report();
    }

    /**
     * Same as reportVoicePlay, but reported under access point 204.
     */
    @JvmStatic
    public static final void reportShortVideoPlay(int level) {
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(204)
                .setAccessPointDesc("动态列表页-“短视频”播放点击量")
                .setExtInt1(level)
                .report();
    }

}
