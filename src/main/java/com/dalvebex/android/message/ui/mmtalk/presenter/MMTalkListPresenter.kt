/*
 * Fetches one page of talk entries and reports the outcome back to the view. The request is tied
 * to the view's lifecycle provider. On success, the response data, which may be null, is passed to
 * showMMTalkList. Both error callbacks run the base handling first and then call onLoadFinished.
 */
package com.dalvebex.android.message.ui.mmtalk.presenter

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.message.model.bean.MMTalkListEntity
import com.dalvebex.android.message.ui.mmtalk.api.MMTalkListService
import com.talreren.network.ZANetwork

/**
 * 红娘咨询列表
 */
class MMTalkListPresenter(var view: MMTalkView) {

    /**
     * Created once per presenter and reused for every page request.
     */
    private val service: MMTalkListService = ZANetwork.createService(MMTalkListService::class.java)

    fun requestMMTalkList(pageIndex: Int, pageSize: Int) {
        ZANetwork.getRequestManager(view.lifecycleProvider)
                .request(service.mmTalkList(pageIndex, pageSize))
                .callback(object : ZANetworkCallback<ZAResponse<MMTalkListEntity>>() {

                    override fun onSuccess(response: ZAResponse<MMTalkListEntity>) {
                        // If data is null, showMMTalkList only stops the loading indicators and
                        // leaves the list unchanged.
                        view?.showMMTalkList(response.data)
                    }

                    override fun showErrorMessage(errorCode: String?, errorMsg: String?) {
                        // The base error handling runs before the view is told that loading has
                        // ended.
                        super.showErrorMessage(errorCode, errorMsg)
                        view?.onLoadFinished()
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        view?.onLoadFinished()
                    }
                })
    }
}
