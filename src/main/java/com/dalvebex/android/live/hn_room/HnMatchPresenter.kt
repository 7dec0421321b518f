/*
 * Sends the match room's server requests through a request manager tied to the view's lifecycle
 * provider, and turns each response into a call on HnMatchView. Each public method fires one
 * request and reacts only in its callback, so results arrive later, not on return. startLiveVideo
 * and endLiveVideo share one retry counter, mRetryCount. A failure re-sends the same request and
 * raises the counter, and a success sets it back to zero. Because the counter is shared, failures
 * in one call change how many retries, and which first-attempt messages, the other one gets.
 */
package com.dalvebex.android.live.hn_room

import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.live.entity.EndVideoEntity
import com.dalvebex.android.live.entity.RefreshRoomInfoEntity
import com.dalvebex.android.live.entity.Room
import com.dalvebex.android.live.presenter.LiveBasePresenter
import com.dalvebex.android.live.service.LiveVideoMainService
import com.talreren.base.util.PreferenceUtil
import com.talreren.base.util.ToastUtils
import com.talreren.network.ZANetwork

/**
 * @Desc hn 房间Presenter
 */
class HnMatchPresenter(mHnMatchView: HnMatchView) : LiveBasePresenter(mHnMatchView) {

    /**
     * Kept as HnMatchView so match-specific callbacks can be called, while the base class's view
     * is used for the generic message and init-failure calls.
     */
    private val matchView: HnMatchView = mHnMatchView
    private val mLiveService: LiveVideoMainService = ZANetwork.createService(LiveVideoMainService::class.java)

    /**
     * Retry limit for both retrying calls. startLiveVideo retries while the counter is at most
     * this value, so up to six re-sends counted from zero. endLiveVideo retries only while it is
     * below it, so up to five.
     */
    private val mMaxRetryCount = 5
    private var mRetryCount = 0

    /**
     * Reports to the server that the live video started. Both error paths re-send the request
     * until the shared counter passes mMaxRetryCount, then reset it.
     */
    fun startLiveVideo() {
        ZANetwork.getRequestManager(matchView.lifecycleProvider).request(mLiveService.startLiveVideoSuccess())
            .callback(object : ZANetworkCallback<ZAResponse<Void>>() {
                override fun onSuccess(response: ZAResponse<Void>) {
                    mRetryCount = 0
                }

                override fun showErrorMessage(errorCode: String, errorMessage: String) {
                    super.showErrorMessage(errorCode, errorMessage)
                    if (mRetryCount <= mMaxRetryCount) {
                        startLiveVideo()
                    } else {
                        mRetryCount = 0
                    }
                    // The increment comes after the retry is issued, so the counter records the
                    // attempt that just failed.
                    mRetryCount++
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    if (mRetryCount <= mMaxRetryCount) {
                        startLiveVideo()
                    } else {
                        mRetryCount = 0
                    }
                    mRetryCount++
                }
            })
    }

    /**
     * On success the view enters the matching state. Both a server error and a transport failure
     * close the match in the view.
     */
    fun switchRoom(currentRoomId: Long) {
        ZANetwork.getRequestManager(matchView.lifecycleProvider).request(mLiveService.switchSuccess(currentRoomId))
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                    matchView.showMatchingState()
                }

                override fun showErrorMessage(errorCode: String, errorMessage: String) {
                    super.showErrorMessage(errorCode, errorMessage)
                    matchView.onMatchClosed()
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    matchView.onMatchClosed()
                }
            })
    }


    fun endLive() {
        endLiveVideo(0)
    }

    /**
     * Asks the server to end the live video with the given type, retrying while the shared counter
     * is below mMaxRetryCount.
     */
    fun endLiveVideo(endType: Int) {
        ZANetwork.getRequestManager(matchView.lifecycleProvider).request(mLiveService.endLiveVideo(endType))
            .callback(object : ZANetworkCallback<ZAResponse<EndVideoEntity>>() {
                override fun onStart() {
                    super.onStart()
                    // Only an attempt made while the counter is zero shows the closing message, so
                    // retries do not repeat it.
                    if (mRetryCount == 0)
                        view.showMessage("正在关闭 ")
                }

                override fun onCancel() {
                    super.onCancel()
                    // A cancelled request is reported to the view as an initialization failure.
                    view.onInitFailed()
                }

                override fun onSuccess(response: ZAResponse<EndVideoEntity>) {
                    if (response.data != null) {
                        matchView.onVideoEnded(response.data)
                    }
                    // Success resets the shared count.
                    mRetryCount = 0
                }

                override fun showErrorMessage(errorCode: String, errorMessage: String) {
                    super.showErrorMessage(errorCode, errorMessage)
                    if (mRetryCount < mMaxRetryCount) {
                        endLiveVideo(endType)
                    }
                    // The first failure hands the view an empty EndVideoEntity at once, so it can
                    // leave while retries continue. Traced: at count 0 a failure notifies the view
                    // and retries, and the count becomes 1. Later failures only retry, until the
                    // count reaches 5.
                    if (mRetryCount == 0)
                        matchView.onVideoEnded(EndVideoEntity())
                    mRetryCount++
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    if (mRetryCount == 0)
                        matchView.onVideoEnded(EndVideoEntity())
                    if (mRetryCount < mMaxRetryCount) {
                        endLiveVideo(endType)
                    }
                    mRetryCount++
                }
            })

        // Runs as soon as the request is queued, not on success, so every call, each retry
        // included, overwrites the live_room_mode preference.
        PreferenceUtil.saveValue(BaseApplication.getAppContext(), "live_room_mode", "")
    }

    /**
     * Success is ignored, and errors are left to the base callback.
     */
    fun liveMicSuccess(roomId: Long, position: Int) {
        ZANetwork.getRequestManager(matchView.lifecycleProvider).request(mLiveService.liveMicSuccess(roomId, position))
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                }
            })
    }

    fun sendInvite(roomId: Long, objectIds: String, playEnable: Boolean, playRequestId: Int, callInManual: Int) {
        // playEnable is sent as 2 when true and 1 when false.
        ZANetwork.getRequestManager(matchView.lifecycleProvider).request(mLiveService.inviteLink(roomId, objectIds, if (playEnable) 2 else 1, callInManual))
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                    // On success the server's message is shown as a toast, then showMatchError
                    // receives the request id and the invited ids.
                    ToastUtils.showToast(view.context, response.data.msg)
                    matchView.showMatchError(playRequestId, objectIds)
                }
            })
    }

    /**
     * 切换直播类型
     */
    fun switchType(roomId: Long, type: Int) {
        ZANetwork.getRequestManager(matchView.lifecycleProvider).request(mLiveService.switchType(roomId, type))
            .callback(object : ZANetworkCallback<ZAResponse<Room>>() {
                override fun onSuccess(response: ZAResponse<Room>) {
                    // The returned room gets the requested type before it is shown, and a null
                    // body is ignored.
                    response.data?.apply {
                        liveType = type
                        matchView.showRoom(this)
                    }
                }
            })
    }

    fun recoverRoom() {
        ZANetwork.getRequestManager(matchView.lifecycleProvider).request(
            mLiveService.recoverRoom()
        ).callback(object : ZANetworkCallback<ZAResponse<RefreshRoomInfoEntity>>() {
            override fun onSuccess(response: ZAResponse<RefreshRoomInfoEntity>) {
                if (response.data != null) {
                    matchView.refreshRoomInfo(response.data!!)
                }
            }
        })
    }

    //发表公告
    fun uploadAnnouncement(roomId: Long, msg: String) {
        ZANetwork.getRequestManager(matchView.lifecycleProvider).request(
            mLiveService.uploadAnnouncement(roomId, msg)
        ).callback(
            object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                    // The announcement is stored in the shared HnMatchManager only after the
                    // server accepts it, so a failed upload leaves the previous text in place.
                    HnMatchManager.getInstance().announcement = msg
                }
            }
        )
    }


    /**
     * 同意邀请
     */
    fun agreePrivateMatch(memberId: Long, operate: Int) {
        ZANetwork.getRequestManager(matchView.lifecycleProvider)
            .request(mLiveService.agreePrivateMatch(memberId, operate))
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                }
            })
    }

    /**
     * 取消推荐麦序
     */
    fun cancelRecommendMic(roomId: Long) {
        ZANetwork.getRequestManager(matchView.lifecycleProvider)
            .request(mLiveService.cancelRecommendMic(roomId))
            .callback(object : ZANetworkCallback<ZAResponse<Void>>() {
                override fun onSuccess(response: ZAResponse<Void>) {
                    // The matching state is hidden once the server accepts the cancel.
                    matchView.hideMatchingState()
                }
            })
    }

}
