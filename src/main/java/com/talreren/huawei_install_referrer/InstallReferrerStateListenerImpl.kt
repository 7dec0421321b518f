/*
 * Passes the Huawei install referrer service's setup result to a HuaweiInstallReferrer: on code 0
 * it reads the referrer string from the client, and otherwise it reports an error code and name,
 * or a setup failure when named errors are off. The referrer reference is cleared after a setup
 * result or a disconnect, so any later callback does nothing.
 */
package com.talreren.huawei_install_referrer

import com.huawei.hms.ads.installreferrer.api.InstallReferrerStateListener

internal class InstallReferrerStateListenerImpl(
    private var referrer: HuaweiInstallReferrer?,
    private val resultCode: Int,
    private val useNamedErrors: Boolean
): InstallReferrerStateListener {
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        when (responseCode) {
            0 -> {
                //success
                var kuaifaSource: String? = null
                var ex: Exception? = null
                // An exception while reading is reported as error 50 with its message, not as a
                // referrer.
                try {
                    kuaifaSource = referrer?.getReferrerClient()?.installReferrer?.installReferrer
                } catch (e: Exception) {
                    ex = e
                    e.printStackTrace()
                }
                if (ex == null) {
                    referrer?.onReferrerReceived(kuaifaSource, useNamedErrors)
                } else {
                    referrer?.onReferrerError(50, ex.message ?: "GET_RESULT_EXCEPTION")
                }
            }
            3 -> {
                //developer error
                referrer?.onReferrerError(responseCode, "DEVELOPER_ERROR")
            }
            else -> {
                //other error
                if (useNamedErrors) {
                    // A nonzero resultCode that differs from responseCode is reported instead; for
                    // example, resultCode 7 with response 1 gives 7 with SERVICE_UNAVAILABLE.
                    referrer?.onReferrerError(
                        if (resultCode == 0 || resultCode == responseCode) responseCode else resultCode,
                        when (responseCode) {
                            1 -> "SERVICE_UNAVAILABLE"
                            2 -> "FEATURE_NOT_SUPPORTED"
                            -1 -> "SERVICE_DISCONNECTED"
                            else -> "UNKNOWN"
                        }
                    )
                } else {
                    referrer?.onSetupFailed(responseCode, true)
                }
            }
        }
        // Cleared in every branch.
        referrer = null
    }

    override fun onInstallReferrerServiceDisconnected() {
        referrer = null
    }

}
