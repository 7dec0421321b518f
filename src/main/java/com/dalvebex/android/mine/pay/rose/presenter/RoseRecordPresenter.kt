/*
 * Loads one page of rose purchase records and passes progress and results to RoseRecordView. The
 * request is tied to the view's lifecycle provider. On start the view shows loading. On success it
 * receives the page's list data. A null payload, a server error message or a thrown error each
 * switch the view to its network error state.
 */
package com.dalvebex.android.mine.pay.rose.presenter

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.mine.pay.entity.RecordItem
import com.dalvebex.android.mine.pay.rose.service.RoseRecordService
import com.dalvebex.android.mine.pay.rose.view.RoseRecordView
import com.talreren.network.ZANetwork

/**
 * @Description 玫瑰购买记录
 */
class RoseRecordPresenter(private val mView: RoseRecordView) {

    /**
     * pageNo and pageSize go unchanged to the service call. No paging state is kept here, so the
     * caller must track which page to request next.
     */
    fun loadRecordList(pageNo: Int, pageSize: Int) {
        val observable =
            ZANetwork.createService(RoseRecordService::class.java).getRoseRecordList(pageNo, pageSize)
        ZANetwork.getRequestManager(mView.lifecycleProvider)
            .request(observable)
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.ListData<RecordItem>>>() {

                override fun onStart() {
                    mView.showLoading()
                }

                override fun onCancel() {
                    mView.hideLoading()
                }

                override fun onSuccess(response: ZAResponse<ZAResponse.ListData<RecordItem>>) {
                    // A null payload goes to the error view, not to showRecordList as an empty
                    // list.
                    response.data?.let {
                        mView.showRecordList(it)
                    } ?: run {
                        mView.showNetErrorView()
                    }
                }

                override fun showErrorMessage(errorCode: String, errorMessage: String) {
                    super.showErrorMessage(errorCode, errorMessage)
                    mView.showNetErrorView()
                }

                // super.onError runs before the view change, so the base callback still handles
                // the throwable.
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    mView.showNetErrorView()
                }
            })
    }
}
