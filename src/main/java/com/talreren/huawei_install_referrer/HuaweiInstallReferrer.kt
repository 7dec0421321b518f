/*
 * Reads the install channel recorded by the Huawei app market and reports it, split by
 * ChannelUtils, to a HuaweiInstallReferrerCallback. fetchReferrer queries a market content
 * provider with the app's package name and reads the first column of the first row.
 * onReferrerReceived, onReferrerError and onSetupFailed forward their results to the stored
 * referrerCallback instead.
 */
package com.talreren.huawei_install_referrer

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.huawei.hms.ads.installreferrer.api.InstallReferrerClient

object HuaweiInstallReferrer {

    /**
     * 从华为应用市场查询安装渠道信息
     */
    @JvmStatic
    fun fetchReferrer(context: Context, callback: HuaweiInstallReferrerCallback?) {
        var referrer: String? = null
        val appContext = context.applicationContext
        // 查询华为应用市场记录的渠道信息
        val uri = Uri.parse("content://com.huawei.appmarket.commondata/item/5")
        val market = appContext.contentResolver
        var cursor: Cursor? = null
        try {
            cursor = market.query(uri, null, null,
                arrayOf(appContext.packageName), null)
            if (cursor != null) {
                cursor.moveToFirst()
                referrer = cursor.getString(0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
            if (referrer.isNullOrEmpty()) {
                callback?.onFailed()
            } else {
                callback?.onReceived(referrer, ChannelUtils.splitChannel(referrer))
            }
            LocalBroadcastManager.getInstance(appContext)
                .sendBroadcast(Intent("huawei_install_referrer_finished"))
        }
    }

    /** The market SDK's client and the callback that InstallReferrerStateListenerImpl reports to. */
    private var referrerClient: InstallReferrerClient? = null
    private var referrerCallback: HuaweiInstallReferrerCallback? = null

    fun getReferrerClient(): InstallReferrerClient? = referrerClient

    fun onReferrerReceived(referrer: String?, useNamedErrors: Boolean) {
        // A null or empty referrer counts as failure, the same as in fetchReferrer.
        if (referrer.isNullOrEmpty()) {
            referrerCallback?.onFailed()
        } else {
            referrerCallback?.onReceived(referrer, ChannelUtils.splitChannel(referrer))
        }
    }

    fun onReferrerError(code: Int, message: String) {
        referrerCallback?.onFailed()
    }

    fun onSetupFailed(code: Int, retry: Boolean) {
        referrerCallback?.onFailed()
    }
}
