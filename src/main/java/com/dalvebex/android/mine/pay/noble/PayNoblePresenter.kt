/*
 * Requests the noble product list with a request manager tied to the view's lifecycle provider and
 * passes any non-null data to showNobleProducts.
 */
package com.dalvebex.android.mine.pay.noble

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.talreren.network.ZANetwork

/**
 *
 * 贵族的presenter
 */
class PayNoblePresenter(private val mView: NobleProductListView) {

    private val service = ZANetwork.createService(PayNobleService::class.java)

    fun loadProducts() {
        ZANetwork.getRequestManager(mView.lifecycleProvider)
            .request(service.nobleProductList)
            .callback(object : ZANetworkCallback<ZAResponse<NobleProductEntity?>>() {
                override fun onSuccess(response: ZAResponse<NobleProductEntity?>) {
                    // A response without data is dropped, so the view keeps whatever it showed
                    // before.
                    response.data?.run {
                        mView.showNobleProducts(this)
                    }
                }
            })
    }
}
