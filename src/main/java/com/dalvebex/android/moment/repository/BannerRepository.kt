/*
 * Fetches the banner list for one module and hands it to the caller as a MomentBannerListEntity. A
 * single in-flight flag drops any call made while a request is pending. Success, error and
 * error-message replies each clear the flag and call back once, and both failure paths send an
 * empty entity rather than nothing.
 */
package com.dalvebex.android.moment.repository

import com.dalvebex.android.common.banner.NewBannerEntityList
import com.dalvebex.android.common.banner.NewBannerPresenter
import com.dalvebex.android.common.banner.NewBannerService
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.moment.entity.MomentBannerListEntity
import com.trello.rxlifecycle3.LifecycleProvider
import com.talreren.network.ZANetwork

class BannerRepository {

    /**
     * True from sending a request until its reply arrives; while it is set, loadBanners returns
     * without ever calling back.
     */
    private var loading = false

    fun loadBanners(moduleId: Int, callback: (MomentBannerListEntity) -> Unit) {
        if (loading) return
        this.loading = true
        ZANetwork.getRequestManager(null as LifecycleProvider<*>?)
            .request(
                ZANetwork.createService(NewBannerService::class.java)
                    .getBannerList(moduleId, 0)
            )
            .callback(object : ZANetworkCallback<ZAResponse<NewBannerEntityList>>() {

                override fun onSuccess(response: ZAResponse<NewBannerEntityList>) {
                    run {
                        val entity = MomentBannerListEntity()
                        // response.data may be null here; its list is passed to the converter as
                        // is.
                        entity.list = NewBannerPresenter.toOldBannerList(response.data?.list)
                        callback(entity)
                        loading = false
                    }
                }

                override fun onError(e: Throwable?) = run {
                    loading = false
                    callback(MomentBannerListEntity())
                }

                override fun showErrorMessage(errorCode: String, errorMessage: String) = run {
                    loading = false
                    callback(MomentBannerListEntity())
                }

            })
    }
}
