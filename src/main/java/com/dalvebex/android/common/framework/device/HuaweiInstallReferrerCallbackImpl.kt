/*
 * Handles the install-referrer channel result. On success it stores the first two parsed entries
 * as channel info and reports access point 395 with the raw channel and ext int 0. On failure it
 * reports the same point with 100.
 */
package com.dalvebex.android.common.framework.device

import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.talreren.huawei_install_referrer.HuaweiInstallReferrerCallback

class HuaweiInstallReferrerCallbackImpl : HuaweiInstallReferrerCallback {
    override fun onReceived(rawChannel: String, parsedChannel: List<String>) {
        // parsedChannel must hold at least two entries, or this indexing throws before anything is
        // reported.
        DeviceInfoManager.getInstance().setChannelInfo(parsedChannel[0], parsedChannel[1])
        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(395)
            .setAccessPointDesc("取渠道号结果")
            .setExtInt1(0)
            .setExtString1(rawChannel)
            .report()
    }

    override fun onFailed() {
        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(395)
            .setAccessPointDesc("取渠道号结果")
            .setExtInt1(100)
            .report()
    }
}
