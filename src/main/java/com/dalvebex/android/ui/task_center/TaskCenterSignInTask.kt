/*
 * An intercept task that fetches a sign-in URL when show is called. A non-empty URL is stored and
 * unregister is called. An empty URL, an error or an error message calls register. hide opens the
 * stored URL as a transparent HTML page together with the inherited taskType.
 */
package com.dalvebex.android.ui.task_center

import android.annotation.SuppressLint
import android.view.ViewGroup

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.ui.MainActivity
import com.dalvebex.android.ui.intercept_dialog.InterceptTask
import com.talreren.network.ZANetwork

class TaskCenterSignInTask : InterceptTask(2) {

    /**
     * Written only by a successful show callback and read by hide. It stays null until a non-empty
     * URL has arrived.
     */
    private var url: String? = null

    @SuppressLint("CheckResult")
    override fun show(activity: MainActivity, parent: ViewGroup) {
        ZANetwork.createService(TaskCenterService::class.java).run {
            ZANetwork.getRequestManager()
                    .request(signInUrl)
                    .callback(object : ZANetworkCallback<ZAResponse<TaskCenterSignInData>>() {
                        override fun onSuccess(response: ZAResponse<TaskCenterSignInData>) {
                            val url = response.data?.url
                            if (!url.isNullOrEmpty()) {
                                // The qualified this is needed because the local url shadows this
                                // field.
                                this@TaskCenterSignInTask.url = url
                                unregister()
                            } else {
                                register()
                            }
                        }

                        // Thrown errors and server error messages both fall back to register, the
                        // same as an empty URL.
                        override fun onError(e: Throwable?) {
                            register()
                        }

                        override fun showErrorMessage(code: String?, msg: String?) {
                            register()
                        }
                    })
        }
    }

    override fun hide(activity: MainActivity, parent: ViewGroup) {
        // Uses whatever url was stored last, which is null if no fetch has returned a non-empty
        // URL.
        ActivitySwitchUtils.openTransparentHtml(url,taskType)
    }
}
