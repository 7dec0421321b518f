/*
 * Loads the roses purchase tab's balance, products and pay types, and reports the outcome to
 * PayRoseTabView. loadTabProductList builds the request from PayRoseService and binds it to the
 * view's lifecycle provider. Each network callback maps to one view call: start shows loading, a
 * response with data shows products, and a null payload, a server error or an exception all show
 * the failure state.
 */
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
        val tabProduct = ZANetwork.createService(PayRoseService::class.java).tabProductList
        // The request is tied to mView.lifecycleProvider rather than run on its own.
        ZANetwork.getRequestManager(mView.lifecycleProvider).request(tabProduct).callback(object : ZANetworkCallback<ZAResponse<RosesTabProductEntity>>() {
            override fun onStart() {
                mView.showLoading()
            }

            override fun onSuccess(zaResponse: ZAResponse<RosesTabProductEntity>) {
                // A successful response with null data counts as a failure, so showProducts is
                // never given null.
                if (zaResponse.data != null)
                    mView.showProducts(zaResponse.data!!)
                else
                    mView.showLoadFailed()
            }

            override fun showErrorMessage(errorCode: String, errorMessage: String) {
                super.showErrorMessage(errorCode, errorMessage)
                mView.showLoadFailed()
            }


            override fun onError(e: Throwable?) {
                super.onError(e)
                mView.showLoadFailed()
            }

            // Pairs with showLoading in onStart; no other callback here hides loading.
            override fun onCancel() {
                mView.hideLoading()
            }

        })
    }
}
