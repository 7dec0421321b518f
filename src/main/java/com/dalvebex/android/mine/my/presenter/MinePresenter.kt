/*
 * Loads and changes what the view shows for the user's own page. Couple information is cleared and
 * loaded through AuthService, and the page data is fetched through MineService. Each request is
 * tied to the view's lifecycleProvider and reports back through view methods. The couple requests
 * show loading on start and hide it on cancel, while the page load sets no loading state. The
 * couple callbacks ignore responses with null data, but the page load forwards them.
 */
package com.dalvebex.android.mine.my.presenter

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.pay.OrderSource
import com.dalvebex.android.mine.auth.entity.LoverAuthEntity
import com.dalvebex.android.mine.auth.service.AuthService
import com.dalvebex.android.mine.my.entity.MineEntity
import com.dalvebex.android.mine.my.service.MineService
import com.dalvebex.android.mine.my.view.MineView
import com.talreren.network.ZANetwork

class MinePresenter(val view: MineView) {
    val mineService: MineService = ZANetwork.createService(MineService::class.java)

    fun clearCouple() {
        // AuthService is created anew on each call, unlike mineService, which is kept in a field.
        var observable = ZANetwork.createService(AuthService::class.java).clearCouple()
        ZANetwork.getRequestManager(view.lifecycleProvider)
                .request(observable)
                .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    override fun onStart() {
                        view.showLoading()
                    }

                    override fun onCancel() {
                        view.hideLoading()
                    }

                    // With null data nothing reaches the view, so the empty state is only shown
                    // when the body is present.
                    override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                        if (response.data != null) {
                            view?.showEmptyState()
                        }
                    }

                    override fun showErrorMessage(errorCode: String, errorMessage: String) {
                        super.showErrorMessage(errorCode, errorMessage)
                        // Only this exact error code leads to the pay screen; any other code gets
                        // just the base handling.
                        if (errorCode == "-9803011") {
                            // sourceCode is set before openPayRose, so the value is already in
                            // place when that screen opens.
                            OrderSource.sourceCode = 10019
                            ActivitySwitchUtils.openPayRose()
                        }
                    }

                })
    }

    fun loadCoupleInfo() {
        val coupleInfo = ZANetwork.createService(AuthService::class.java).getCoupleInfo()
        ZANetwork.getRequestManager(view.lifecycleProvider)
                .request(coupleInfo)
                .callback(object : ZANetworkCallback<ZAResponse<LoverAuthEntity>>() {
                    override fun onStart() {
                        view.showLoading()
                    }

                    override fun onCancel() {
                        view.hideLoading()
                    }

                    // A null body leaves the view unchanged.
                    override fun onSuccess(response: ZAResponse<LoverAuthEntity>) {
                        if (response.data != null) {
                            view.showLoverAuth(response.data)
                        }
                    }

                })

    }

    fun loadMyPage() {
        // No onStart or onCancel override here, so no loading state is set for this request.
        ZANetwork.getRequestManager(view.lifecycleProvider)
                .request(mineService.getMyPage())
                .callback(object : ZANetworkCallback<ZAResponse<MineEntity>>() {
                    override fun onSuccess(response: ZAResponse<MineEntity>) {
                        view.showMineInfo(response.data)
                        // The safe call gives showPhotos null when data is null, and showMineInfo
                        // also receives that null.
                        view.showPhotos(response.data?.photos)
                    }
                })

    }
}
