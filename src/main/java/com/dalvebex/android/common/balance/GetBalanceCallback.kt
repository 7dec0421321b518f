/*
 * On a successful balance request, passes the response data to the view reached through presenter,
 * which must be assigned before any response arrives.
 */
package com.dalvebex.android.common.balance

import com.dalvebex.android.common.entity.Balance
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse

class GetBalanceCallback :
    ZANetworkCallback<ZAResponse<Balance>>() {

    lateinit var presenter: BalancePresenter

    override fun onSuccess(response: ZAResponse<Balance>) {
        presenter.view.showBalance(response.data)
    }
}
