/*
 * Loads the membership product list for one source value and passes the outcome to a PayVipView. A
 * single request is built from PayVipService and run through ZANetwork with the view's lifecycle
 * provider. The callback shows loading on start, then sends either the product data or the network
 * error view to the same view.
 */
package com.dalvebex.android.mine.pay.vip.presenter

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.mine.pay.vip.entity.VipProductEntity
import com.dalvebex.android.mine.pay.vip.service.PayVipService
import com.dalvebex.android.mine.pay.vip.view.PayVipView
import com.talreren.network.ZANetwork

class PayVipPresenter(private val mView: PayVipView) {

    /**
     * 加载列表
     */
    fun loadProductList(vipSource: Int) {
        // The request manager is taken from mView.lifecycleProvider, so the request is tied to
        // that provider rather than to this presenter.
        ZANetwork.getRequestManager(mView.lifecycleProvider)
                .request(ZANetwork.createService(PayVipService::class.java).getProductList(vipSource))
                .callback(object : ZANetworkCallback<ZAResponse<VipProductEntity>>() {
                    override fun onStart() {
                        mView.showLoading()
                    }

                    override fun onCancel() {
                        mView.hideLoading()
                    }

                    override fun onSuccess(response: ZAResponse<VipProductEntity>) {
                        val vipProductEntity = response.data
                        // A successful response without data is handled like a failure and shows
                        // the network error view.
                        if (vipProductEntity != null) {
                            mView.showVipProducts(vipProductEntity)
                        } else {
                            mView.showNetErrorView()
                        }
                    }

                    // Both error paths keep the base behaviour through super before switching the
                    // view to its error state.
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
