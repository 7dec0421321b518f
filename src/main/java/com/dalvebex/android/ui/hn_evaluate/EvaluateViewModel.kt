/*
 * Loads and submits an anchor evaluation for a screen and exposes the results as LiveData.
 * loadInfo fetches the page data with the lazily built service and passes any non-null payload to
 * entityLiveData. submitEvaluate sends the chosen level, tags and text, shows any server message
 * as a toast, then passes true to submitState. loadInfo overrides both failure callbacks with
 * empty bodies, so observers of entity hear nothing when it fails.
 */
package com.dalvebex.android.ui.hn_evaluate

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.talreren.base.util.ToastUtils
import com.talreren.network.ZANetwork

class EvaluateViewModel : ViewModel() {
    private val entityLiveData = MutableLiveData<EvaluateEntity?>()
    private val submitStateLiveData = MutableLiveData<Boolean?>()

    /**
     * ZANetwork builds the service on first access, not when the view model is constructed.
     */
    private val service: EvaluateService by lazy { ZANetwork.createService(EvaluateService::class.java) }

    val entity: LiveData<EvaluateEntity?>
        get() = entityLiveData

    /**
     * Typed as MutableLiveData, so callers can write to it as well as observe it.
     */
    val submitState: MutableLiveData<Boolean?>
        get() = submitStateLiveData

    fun loadInfo(anchorId: Long) {
        ZANetwork.newRequest().observable(service.getInfo(anchorId)).subscribe(object :
            ZANetworkCallback<ZAResponse<EvaluateEntity>>() {
            override fun onSuccess(response: ZAResponse<EvaluateEntity>) {
                // A response with null data leaves entityLiveData untouched.
                response.data?.let {
                    entityLiveData.b(it)
                }
            }

            // Failures are ignored silently
            override fun onBusinessError(errorCode: String?, errorMessage: String?) {
            }

            override fun onError(throwable: Throwable?) {
            }
        })
    }

    fun submitEvaluate(anchorId: Long, level: Int, tags: String, text: String?) {
        ZANetwork.newRequest().observable(service.submit(anchorId, level, tags, text))
            .subscribe(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                    // The toast shows only when both data and its msg are non-null; submitState
                    // gets true either way.
                    response.data.apply {
                        this?.msg?.let {
                            ToastUtils.showToast(BaseApplication.getInstance(), it)
                        }
                    }
                    submitState.b(true)
                }
            })
    }
}
