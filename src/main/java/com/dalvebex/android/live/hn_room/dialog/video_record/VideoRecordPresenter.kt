/*
 * Loads a recording list and sends recording invites through a network service created on first
 * use, handing results to a view that may be null. Each method builds a call from the service,
 * gives it to the shared request manager and reacts in a callback. A list failure, whether
 * reported by the server or thrown, shows the empty state. A successful invite passes the response
 * message to the view's showError.
 */
package com.dalvebex.android.live.hn_room.dialog.video_record

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.talreren.network.ZANetwork

/**
 * Presenter for the video recording dialog: loads the recording list and sends recording invites.
 */
class VideoRecordPresenter(val view: VideoRecordView?) {

    /**
     * Built lazily on first request and then reused by both loadRecordingList and inviteRecord.
     */
    private val mService: VideoRecordService by lazy {
        ZANetwork.createService(VideoRecordService::class.java)
    }

    fun loadRecordingList() {
        ZANetwork.getRequestManager().request(mService.getRecordingList())
            .callback(object : ZANetworkCallback<ZAResponse<VideoRecordEntity>>() {
                override fun onSuccess(response: ZAResponse<VideoRecordEntity>) {
                    // The list is passed to the view as it arrives, with no filtering; if view is
                    // null the result is dropped.
                    view?.showRecordings(response.data.list)
                }

                // A server-side error code is treated the same as a thrown failure: both lead to
                // the empty state.
                override fun showErrorMessage(code: String?, errorMsg: String?) {
                    view?.showEmpty()
                }

                override fun onError(e: Throwable?) {
                    view?.showEmpty()
                }
            })
    }

    fun inviteRecord(accuId: Long) {
        ZANetwork.getRequestManager().request(mService.inviteRecording(accuId))
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                // Only success is overridden here, so the outcome of a failed invite rests with
                // ZANetworkCallback's own handling.
                override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                    view?.showError(response.data.msg)
                }
            })
    }
}
