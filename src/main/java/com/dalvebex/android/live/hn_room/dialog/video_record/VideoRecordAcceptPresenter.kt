/*
 * Sends the accept-or-decline request through a service created lazily on first use. Only an
 * accepted request (flag 1) reports back to the view, with the recordingTime from the reply. No
 * failure callback is overridden here, so the view hears nothing when the request fails.
 */
package com.dalvebex.android.live.hn_room.dialog.video_record

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.talreren.network.ZANetwork

/**
 * 视频认证接收Presenter
 *
 */
class VideoRecordAcceptPresenter(val view: VideoRecordAcceptView?) {

    private val mService: VideoRecordAcceptService by lazy {
        ZANetwork.createService(VideoRecordAcceptService::class.java)
    }

    /**
     * 接受视频认证邀请
     */
    fun acceptRecord(recordId: Long, flag: Int, otherId: Long) {
        // The service takes the arguments in the order flag, recordId, otherId, which differs from
        // this method's own order.
        ZANetwork.getRequestManager().request(mService.acceptRecording(flag, recordId,otherId))
            .callback(object : ZANetworkCallback<ZAResponse<VideoRecordAcceptEntity>>() {
                override fun onSuccess(response: ZAResponse<VideoRecordAcceptEntity>) {
                    // For any flag other than 1, the request is still sent, but its reply is
                    // ignored.
                    if (flag == 1) {
                        view?.onAcceptResult(response.data.recordingTime)
                    }
                }
            })
    }
}
