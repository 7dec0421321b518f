/*
 * Checks whether a package is installed and starts its launcher activity through the
 * BaseApplication context. launchApp calls isInstalled first and reports true only once
 * startActivity returns.
 */
package com.dalvebex.android.common.utils

import android.content.Intent
import android.content.pm.PackageManager
import com.dalvebex.android.common.BaseApplication
import com.talreren.log.LogUtils

object ApkHelper {
    /**
     * 判断是否安装了应用
     */
    @JvmStatic
    fun isInstalled(packageName: String): Boolean {
        val packageInfo = try {
            BaseApplication.getContext().packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            // An unknown package throws NameNotFoundException, which becomes null and so false.
            e.printStackTrace()
            null
        }
        return packageInfo != null
    }

    /**
     * 打开应用
     */
    @JvmStatic
    fun launchApp(packageName: String?): Boolean {
        try {
            if (packageName != null) {
                val application = BaseApplication.getContext()
                val packageManager = application.packageManager
                if (isInstalled(packageName)) {
                    // A package with no launcher entry yields a null intent, and the method
                    // returns false.
                    val intent = packageManager.getLaunchIntentForPackage(packageName)
                    if (intent != null) {
                        // Starting an activity from a non-activity context needs
                        // FLAG_ACTIVITY_NEW_TASK. This assignment replaces any flags the intent
                        // already had.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        BaseApplication.getContext().startActivity(intent)
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.error(e.message)
        }
        return false
    }
}
