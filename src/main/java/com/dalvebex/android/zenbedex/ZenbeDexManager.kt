/*
 * Keeps one string from FMAgent in blackBox, and only does any work when SwitchesManager's
 * isGuestFlagH is on. init registers a callback that stores each value FMAgent delivers, logs it
 * and reports whether it is non-empty. fetchBlackBox returns the cached value, calling
 * FMAgent.onEvent directly when that value is null or blank. When the flag is off, neither method
 * changes anything and fetchBlackBox returns the initial value.
 */
package com.dalvebex.android.zenbedex

import cn.zenbedex.android.shell.FMAgent
import cn.zenbedex.android.shell.inter.FMCallback
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.datasystem.DataSystem
import com.dalvebex.android.common.manager.SwitchesManager
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.talreren.log.StackTraceUtils

object ZenbeDexManager{
    private var blackBox: String? = ""
    @JvmStatic
    fun fetchBlackBox(): String? {
        if (SwitchesManager.getInstance().isGuestFlagH) {
            // While the result stays null or blank, every call asks FMAgent again.
            if (blackBox.isNullOrBlank()) {
                blackBox = FMAgent.onEvent(BaseApplication.getAppContext())
                reportBlackBox(blackBox)
            }
        }
        return blackBox
    }

    @JvmStatic
    fun init() {
        if (SwitchesManager.getInstance().isGuestFlagH) {
            // FMAgent logging is turned on only in debug mode.
            if (BaseApplication.getInstance().isDebugMode) {
                FMAgent.openLog()
            }
            try {
                FMAgent.initWithCallback(BaseApplication.getAppContext(), "https://device-profile.example/android3/profile.json", object : FMCallback {
                    override fun onEvent(s: String?) {
                        blackBox = s
                        reportBlackBox(blackBox)
                        // Access point 401 records 1 when the callback delivered a non-empty value
                        // and 0 otherwise.
                        AccessPointReporter.create()
                                .setResourceKey("interestingdate")
                                .setAccessPoint(401)
                                .setAccessPointDesc("设备SDK成功生成结果")
                                .setExtInt1(if (!blackBox.isNullOrEmpty()) 1 else 0).report()
                    }
                })
            } catch (e: Exception) {
                // An exception during initialization is reported under the same access point with
                // 0, so failures count alongside empty results.
                AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(401)
                        .setAccessPointDesc("设备SDK成功生成结果")
                        .setExtInt1(0).report()
            }
        }
    }

    private fun reportBlackBox(blackBox: String?) {
        // The stack trace shows which caller produced each logged value.
        DataSystem.createBuilder("app").log("BlockBox: $blackBox\nStackTrace: ${StackTraceUtils.getStackTrace()}")
    }

}
