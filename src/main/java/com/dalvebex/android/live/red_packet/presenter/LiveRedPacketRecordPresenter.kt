/*
 * Pages through red packet records, received when type is 0 and sent for any other type, 20 per
 * page. Both load paths share one pageNum counter: refreshRecords resets it to 1 before building
 * its request, and any successful response holding at least one record moves it forward. The next
 * loadMoreRecords call therefore asks for the following page. The type is not stored, so callers
 * must pass the same type to both methods for paging to continue the same list.
 */
package com.dalvebex.android.live.red_packet.presenter

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.live.red_packet.entity.RedPacketRecordList
import com.talreren.network.ZANetwork

class LiveRedPacketRecordPresenter(private val mView: LiveRedPacketRecordView) {
    private val service: LiveRedPacketRecordService = ZANetwork.createService(LiveRedPacketRecordService::class.java)
    /**
     * The page number the next request will ask for; it only increases after a non-empty response.
     */
    private var pageNum = 1
    private val pageSize = 20
    /**
     * pageNum is read when the request is built and only advanced in the callback, so two calls
     * made before a response both ask for the same page.
     */
    fun loadMoreRecords(type: Int) {
        ZANetwork.getRequestManager(mView.lifecycleProvider)
                .request(if (type == 0) {
                    service.getReceivedRedPacketRecords(pageNum, pageSize)
                } else {
                    service.getSendedRedPacketRecords(pageNum, pageSize)
                })
                .callback(object : ZANetworkCallback<ZAResponse<RedPacketRecordList>>(){
                    override fun onSuccess(response: ZAResponse<RedPacketRecordList>) {
                        // Example: a refresh requests page 1, receives 20 records and leaves
                        // pageNum at 2; a later load-more that returns an empty or null list keeps
                        // it at 2, so the next call asks for page 2 again.
                        response.data?.apply {
                            if (list != null && list.isNotEmpty()) {
                                pageNum++
                            }
                        }
                        mView.showSentRecords(response.data)
                    }

                    override fun showErrorMessage(errorCode: String?, errorMessage: String?) {
                        super.showErrorMessage(errorCode, errorMessage)
                        mView.showSentError(errorMessage)
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        mView.showSentError("")
                    }
                })

    }

    fun refreshRecords(type: Int) {
        // Reset before the request expression runs, since that expression reads pageNum at call
        // time.
        pageNum = 1

        ZANetwork.getRequestManager(mView.lifecycleProvider)
                .request(if (type == 0) {
                    service.getReceivedRedPacketRecords(pageNum, pageSize)
                } else {
                    service.getSendedRedPacketRecords(pageNum, pageSize)
                }).callback(object : ZANetworkCallback<ZAResponse<RedPacketRecordList>>() {
                    override fun onSuccess(response: ZAResponse<RedPacketRecordList>) {
                        response.data?.apply {
                            if (list != null && list.isNotEmpty()) {
                                pageNum++
                            }
                        }

                        mView.showReceivedRecords(response.data)
                    }

                    override fun showErrorMessage(errorCode: String?, errorMessage: String?) {
                        super.showErrorMessage(errorCode, errorMessage)
                        mView.showReceivedError(errorMessage)
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        mView.showReceivedError("")
                    }

                })
    }

    /**
     * Lets callers read the counter, for example to tell whether any page has been loaded yet.
     */
    fun getPageNum(): Int {
        return pageNum
    }

    /**
     * Overrides the counter directly; the next load uses this value as its page.
     */
    fun setPageNum(pageNum: Int) {
        this.pageNum = pageNum
    }

}
