package com.dalvebex.android.mine.pay.rose.presenter

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.mine.pay.rose.entity.RosesTabProductEntity
import com.dalvebex.android.mine.pay.rose.service.PayRoseService
import com.dalvebex.android.mine.pay.rose.view.PayRoseTabView
import com.talreren.network.ZANetwork

/**
 * 购买鲜花入口：选项卡Presenter
 */
class PayRoseTabPresenter(private val mView: PayRoseTabView) {

    fun loadTabProductList() {
        val tabProduct = ZANetwork.getService(PayRoseService::class.java).tabProductList
        ZANetwork.with(mView.lifecycleProvider).api(tabProduct).callback(object : ZANetworkCallback<ZAResponse<RosesTabProductEntity>>() {
            override fun onBegin() {
                mView.showLoading()
            }

            override fun onBusinessSuccess(zaResponse: ZAResponse<RosesTabProductEntity>) {
                // A success with null data is shown as an error, so the view never receives a null
                // entity.
                if (zaResponse.data != null)
                    mView.showProducts(zaResponse.data!!)
                else
                    mView.showError()
            }

            // Base handling runs first, then the view switches to its error state.
            override fun onBusinessError(errorCode: String, errorMessage: String) {
                super.onBusinessError(errorCode, errorMessage)
                mView.showError()
            }


            override fun onError(e: Throwable) {
                super.onError(e)
                mView.showError()
            }

            // Pairs with showLoading in onBegin; no other callback here hides loading.
            override fun onEnd() {
                mView.hideLoading()
            }

        })
    }
}
