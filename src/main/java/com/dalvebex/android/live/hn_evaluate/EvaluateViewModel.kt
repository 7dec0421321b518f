/*
 * Loads the evaluation form for a live session and submits the user's rating through a lazily
 * created EvaluateService. loadEvaluateInfo publishes a non-null response body through the
 * read-only evaluateEntity LiveData. submitEvaluate sets submitResult to true and sends the
 * "hn_evaluate_success" broadcast once a submit succeeds. Both requests finish asynchronously in
 * ZANetworkCallback, and LiveData values set through value must be set on the main thread.
 */
package com.dalvebex.android.live.hn_evaluate

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.util.ToastUtils
import com.talreren.network.ZANetwork

class EvaluateViewModel : ViewModel() {

    private val entityData = MutableLiveData<EvaluateEntity>()
    val evaluateEntity: LiveData<EvaluateEntity>
        get() = entityData
    val submitResult = MutableLiveData<Boolean>()

    private val service: EvaluateService by lazy {
        ZANetwork.createService(EvaluateService::class.java)
    }

    fun loadEvaluateInfo(id: Long, type: Int) {
        ZANetwork.getRequestManager().request(service.getInfo(id))
            .callback(object : ZANetworkCallback<ZAResponse<EvaluateEntity>>() {

                override fun onSuccess(response: ZAResponse<EvaluateEntity>) {
                    // A null data field keeps the previous value, so observers get no update.
                    response.data?.let { entityData.value = it }

                }

                override fun onError(e: Throwable?) {
                    // Only type 1 passes errors to the base handling. Any other value drops
                    // failures and error messages quietly.
                    if (type == 1) {
                        super.onError(e)
                    }

                }

                override fun showErrorMessage(code: String?, message: String?) {
                    if (type == 1) {
                        super.showErrorMessage(code, message)
                    }
                }

            }
            )
    }

    fun submitEvaluate(liveId: Long,roomType: Int, tags: String, remark: String?, level: Int) {
        // submit takes level before remark, which is the reverse of this method's parameter order.
        ZANetwork.getRequestManager().request(
            service.submit(liveId,roomType, tags, level,  remark)
        ).callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {

            override fun onSuccess(t: ZAResponse<ZAResponse.Data>) {
                val data = t.data

                if (data != null) {
                    data.msg?.let { ToastUtils.showToast(BaseApplication.getAppContext(), it) }
                }
                // Set whether or not the response carried data. The toast appears only when both
                // data and its msg are non-null.
                submitResult.value = true
                BroadcastUtil.sendBroadcast(BaseApplication.getAppContext(), "hn_evaluate_success")

            }

        })
    }
}
