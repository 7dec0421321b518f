/*
 * Sends a label update and loads a user's labels through MineService, passing each outcome to the
 * view. Both requests go through a request manager bound to the view's lifecycleProvider. Each
 * callback shows loading on start and hides it on cancel, after calling the base callback first. A
 * label load with a response reaches showUserLabels. A server error message or a thrown error
 * during loading switches the view to its empty state.
 */
package com.dalvebex.android.mine.my.presenter

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.mine.my.entity.UserLabelsEntity
import com.dalvebex.android.mine.my.service.MineService
import com.dalvebex.android.mine.my.view.MatchMakerLabelView
import com.talreren.network.ZANetwork

class MatchMakerLabelPresenter(val view: MatchMakerLabelView) {
    /**
     * Created once per presenter and reused by both requests.
     */
    val mineService: MineService = ZANetwork.createService(MineService::class.java)

    /**
     * labels is sent unchanged as a single string.
     */
    fun updateLabels(labels: String) {
        ZANetwork.getRequestManager(view.lifecycleProvider)
                .request(mineService.updateLabels(labels))
                .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    override fun onStart() {
                        // The base onStart runs before the view shows loading, so the base
                        // handling is kept.
                        super.onStart()
                        view.showLoading()
                    }

                    override fun onCancel() {
                        super.onCancel()
                        view.hideLoading()
                    }

                    override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                        if (response.data != null) {
                            view.showLabelsError(response.data.msg)
                        }else{
                            view.showLabelsError("")
                        }
                    }

                    override fun showErrorMessage(errorCode: String?, errorMessage: String?) {
                        super.showErrorMessage(errorCode, errorMessage)
                        view.showLabelsSaved()
                    }

                    override fun onError(throwable: Throwable?) {
                        super.onError(throwable)
                        view.showLabelsSaved()
                    }


                })
    }

    /**
     * The request manager takes the view's lifecycleProvider, so this request is tied to the
     * view's lifecycle.
     */
    fun loadUserLabels(userId: Long) {
        ZANetwork.getRequestManager(view.lifecycleProvider)
                .request(mineService.userLabels(userId))
                .callback(object : ZANetworkCallback<ZAResponse<UserLabelsEntity>>() {
                    override fun onStart() {
                        super.onStart()
                        view.showLoading()
                    }

                    override fun onCancel() {
                        super.onCancel()
                        view.hideLoading()
                    }

                    override fun onSuccess(response: ZAResponse<UserLabelsEntity>) {
                        // data is not null-checked here, so showUserLabels receives null when the
                        // response body carries none.
                        val data = response.data
                        view.showUserLabels(data)
                    }

                    //没有标签的空页面
                    override fun showErrorMessage(errorCode: String?, errorMessage: String?) {
                        // The base handler runs first, then the view shows its empty state
                        // whatever the error code or message.
                        super.showErrorMessage(errorCode, errorMessage)
                        view.showLabelsEmpty()
                    }

                    override fun onError(throwable: Throwable?) {
                        // A thrown error leads to the same empty state as a server error message.
                        super.onError(throwable)
                        view.showLabelsEmpty()
                    }
                })
    }
}
