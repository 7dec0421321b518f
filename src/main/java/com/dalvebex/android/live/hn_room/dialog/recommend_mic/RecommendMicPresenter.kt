/*
 * Fetches recommended mic candidates and assigns a recommended mic through one network service,
 * and passes the results to an optional view. Both requests go through the shared request manager,
 * and each callback reaches the view only through a null-safe call, so results are dropped when
 * the view is null.
 */
package com.dalvebex.android.live.hn_room.dialog.recommend_mic

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.talreren.network.ZANetwork

class RecommendMicPresenter(val view: RecommendMicView?) {

    /**
     * The service is created on first use and reused by both methods, so it is built at most once
     * per presenter.
     */
    val mService: RecommendMicService by lazy { ZANetwork.createService(RecommendMicService::class.java) }

    fun loadRecommendMics(dimension: Int, ageMax: Int, ageMin: Int, height: Int, heightUnit: Int) {
        // The five filter values go to the service unchanged; on success only
        // response.data.recommendList reaches the view, and both failure callbacks call
        // view.onLoadStart.
        ZANetwork.getRequestManager().request(mService.getRecommendMicList(dimension, ageMax, ageMin, height, heightUnit)).callback(object : ZANetworkCallback<ZAResponse<RecommendMicEntity>>() {

            override fun onSuccess(response: ZAResponse<RecommendMicEntity>) {
                view?.showRecommendMics(response.data.recommendList)
            }

            override fun showErrorMessage(errorCode: String?, errorMessage: String?) {
                view?.onLoadStart()
            }

            override fun onError(throwable: Throwable?) {
                view?.onLoadStart()
            }
        })
    }

    fun setRecommendMic(userId:String) {
        // Only the success case is overridden here, so failures get whatever the base callback
        // does by default.
        ZANetwork.getRequestManager().request(mService.setRecommendMic(userId)).callback(object : ZANetworkCallback<ZAResponse<RecommendMicInfoEntity>>() {

            override fun onSuccess(response: ZAResponse<RecommendMicInfoEntity>) {
                view?.showMicInfo(response.data)
            }
        })
    }


}
