/*
 * Loads the rose product list and reports each stage of the request to PayRoseView. The request is
 * bound to the view's lifecycle provider. Loading is shown when the request starts. The product
 * data goes to the view on success. A missing payload, a server error message or a thrown error
 * all end in the view's network error state.
 */
package com.dalvebex.android.mine.pay.rose.presenter

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.mine.pay.rose.entity.RoseProductEntity
import com.dalvebex.android.mine.pay.rose.service.PayRoseService
import com.dalvebex.android.mine.pay.rose.view.PayRoseView
import com.talreren.network.ZANetwork

/**
 * @desc 玫瑰购买
 */
class PayRosePresenter(private val mView: PayRoseView) {

    /**
     * Each call builds a new service request, and nothing from earlier calls is kept.
     */
    fun loadProductList() {
        val observable =
            ZANetwork.createService(PayRoseService::class.java).getProductList()
        ZANetwork.getRequestManager(mView.lifecycleProvider)
            .request(observable)
            .callback(object : ZANetworkCallback<ZAResponse<RoseProductEntity>>() {

                override fun onStart() {
                    mView.showLoading()
                }

                override fun onCancel() {
                    mView.hideLoading()
                }

                override fun onSuccess(response: ZAResponse<RoseProductEntity>) {
                    // A successful response with null data is handled like a failure, so the view
                    // receives either products or the error view.
                    response.data?.let {
                        mView.showRoseProducts(it)
                    } ?: run {
                        mView.showNetErrorView()
                    }
                }

                // Calling super first keeps the base callback's handling of the server error
                // before the error view is shown.
                override fun showErrorMessage(errorCode: String, errorMessage: String) {
                    super.showErrorMessage(errorCode, errorMessage)
                    mView.showNetErrorView()
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    mView.showNetErrorView()
                }
            })
    }
}
