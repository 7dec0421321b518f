/*
 * Shared state for the unregister flow. Logout info, request status and a server error message are
 * held as LiveData, while the chosen reason id and the suggestion text are plain fields.
 * loadLogoutInfo fetches the info and publishes it. unregister sends the code together with
 * reasonId and suggestion as they stand at call time, so both must be set before it runs. Progress
 * is reported through status; four specific error codes are routed to message and the rest go to
 * the base callback.
 */
package com.dalvebex.android.mine.setting.secret.unregister

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.framework.network.api.Status
import com.dalvebex.android.mine.R
import com.dalvebex.android.mine.setting.secret.unregister.entity.LogoutInfo
import com.talreren.base.util.ToastUtils
import com.talreren.network.ZANetwork

class UnregisterViewModel : ViewModel() {

    private val logoutInfo = MutableLiveData<LogoutInfo>()
    private val status = MutableLiveData<Status>()
    private val message = MutableLiveData<String>()
    /**
     * -1 means no reason chosen; ReasonFragment treats any negative value that way.
     */
    private var reasonId = -1
    /**
     * Starts as an empty string but can become null through setSuggestion.
     */
    private var suggestion: String? = ""

    fun setReasonId(reasonId: Int) {
        this.reasonId = reasonId
    }

    fun setSuggestion(suggestion: String?) {
        this.suggestion = suggestion
    }

    /**
     * 是否可以注销：allow 为 true 时返回 true
     */
    fun canUnregister(): Boolean {
        // A missing LogoutInfo yields false.
        return logoutInfo.value?.allow == true
    }

    fun getMessage() = message

    fun getLogoutInfo(): MutableLiveData<LogoutInfo> {
        return logoutInfo
    }

    /**
     * Falls back to an empty string when the info or its mobile is absent; getNoticeText does the
     * same with toast.
     */
    fun getMobile() = logoutInfo.value?.mobile ?: ""

    fun getReasonId() = reasonId

    fun getStatus(): MutableLiveData<Status> {
        return status
    }

    fun getNoticeText(): String {
        return logoutInfo.value?.toast ?: ""
    }

    fun loadLogoutInfo() {
        ZANetwork.getRequestManager()
                .request(ZANetwork.createService(Service::class.java).logoutInfo())
                .callback(object : ZANetworkCallback<ZAResponse<LogoutInfo>>() {
                    override fun onStart() {
                        getStatus().value = Status.LOADING
                    }

                    // A cancelled request is also marked SUCCESS so that any loading state ends.
                    override fun onCancel() {
                        getStatus().value = Status.SUCCESS
                    }

                    override fun onSuccess(zaResponse: ZAResponse<LogoutInfo>) {
                        getStatus().value = Status.SUCCESS
                        // With null data the status is still SUCCESS, logoutInfo keeps its old
                        // value, and only a network toast appears.
                        if (zaResponse.data != null) {
                            // Setting this notifies observers such as UnregisterActivity's, which
                            // starts the first fragment again.
                            getLogoutInfo().value = zaResponse.data!!
                        } else {
                            ToastUtils.showToast(BaseApplication.getAppContext(), R.string.no_network_connected)
                        }
                    }
                })
    }

    fun unregister(code: String) {
        ZANetwork.getRequestManager()
                .request(ZANetwork.createService(Service::class.java).unregister(
                        code, reasonId, suggestion
                ))
                .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    override fun onStart() {
                        getStatus().value = Status.LOADING
                    }

                    override fun onSuccess(zaResponse: ZAResponse<ZAResponse.Data>) {
                        getStatus().value = Status.SUCCESS
                    }

                    override fun showErrorMessage(statusCode: String?, errorMessage: String?) {
                        // ERROR is set before message, so status observers react first.
                        getStatus().value = Status.ERROR
                        // These four codes store the server text in message for the UI to show;
                        // any other code gets the base class handling.
                        when (statusCode) {
                            "-980102", "-980119", "-980129", "-980110" -> {
                                getMessage().value = errorMessage
                            }
                            else -> {
                                super.showErrorMessage(statusCode, errorMessage)
                            }
                        }
                    }

                    // The base handling runs first, then the status is marked ERROR.
                    override fun onError(error: Throwable?) {
                        super.onError(error)
                        getStatus().value = Status.ERROR
                    }
                })
    }
}
