/*
 * Presenter that updates one user config flag through the network service. It reports progress and
 * the outcome back to the disturb view. The request is bound to the view's lifecycle provider.
 * Loading is shown on start and hidden on cancel. Success reports the config type that was passed
 * in, and errors go through the base callback's handling before the view is notified.
 */
package com.dalvebex.android.mine.setting.presenter

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.mine.setting.contract.IDisturbContract
import com.dalvebex.android.mine.setting.service.DisturbService
import com.talreren.network.ZANetwork

class DisturbPresenter(//和View方进行交互持有的View
    private val view: IDisturbContract.IDisturbView?
) :
    IDisturbContract.IPresenter {
    /**
     * The service proxy is created once per presenter and reused for every updateConfig call.
     */
    private val mService: DisturbService = ZANetwork.createService(DisturbService::class.java)

    override fun updateConfig(configType: Int, open: Boolean) {
        ZANetwork.getRequestManager(view?.getLifecycleProvider())
            .request(mService.updateUserConfig(configType, open))
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {

                override fun onStart() {
                    super.onStart()
                    view?.showLoading()
                }

                override fun onCancel() {
                    super.onCancel()
                    view?.hideLoading()
                }

                override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                    // Echoes the configType argument rather than anything read from the response.
                    view?.onDisturbUpdated(configType)
                }

                override fun showErrorMessage(code: String, error: String) {
                    // The base callback's error handling runs first, then the view receives only
                    // the error code.
                    super.showErrorMessage(code, error)
                    view?.onDisturbUpdateFailed(code)
                }
            })
    }
}
