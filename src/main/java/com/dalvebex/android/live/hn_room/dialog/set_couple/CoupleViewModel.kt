/*
 * Holds the network state for the couple dialog. It creates a CoupleService through ZANetwork on
 * first use and exposes the recommendation list and the pairing result as LiveData.
 * loadRecommendList posts the returned list, or null after an error message, into recommendList.
 * buildCouple posts a success Resource into coupleResult and returns that same LiveData for the
 * caller to observe.
 */
package com.dalvebex.android.live.hn_room.dialog.set_couple

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.framework.network.api.Resource
import com.dalvebex.android.live.entity.LiveUser
import com.talreren.base.util.ToastUtils
import com.talreren.network.ZANetwork

import java.util.ArrayList

class CoupleViewModel : ViewModel() {

    /**
     * A null value means the request failed or returned no list.
     */
    val recommendList = MutableLiveData<ArrayList<LiveUser>>()
    val coupleResult = MutableLiveData<Resource<Void>>()

    private val service: CoupleService by lazy {
        ZANetwork.createService(CoupleService::class.java)
    }

    fun loadRecommendList(userId: Long, targetUserId: Long) {
        ZANetwork.getRequestManager().request(service.listCoupleRecommend(userId, targetUserId))
                .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.ListData<LiveUser>>>() {
                    override fun onSuccess(response: ZAResponse<ZAResponse.ListData<LiveUser>>) {
                        // Either data or list may be null, and the dialog treats that the same as
                        // an empty list.
                        recommendList.value = response.data?.list
                    }

                    override fun showErrorMessage(message: String?, detail: String?) {
                        // Keeps the default error display, then posts null so the dialog shows its
                        // empty layout.
                        super.showErrorMessage(message, detail)
                        recommendList.value = null
                    }
                })
    }

    fun buildCouple(userId: Long, partnerId: Long, type: Int, operatorId: Long): LiveData<Resource<Void>> {
        ZANetwork.getRequestManager().request(service.buildCouple(userId, partnerId, type, operatorId))
                .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                        // Shows the server's message from the response data as a toast.
                        ToastUtils.showToast(BaseApplication.getAppContext(), response.data?.msg)
                        coupleResult.value = Resource.success(null)
                    }
                })
        // Returns the same instance on every call, so an observer added later also receives the
        // last posted result.
        return coupleResult
    }
}
