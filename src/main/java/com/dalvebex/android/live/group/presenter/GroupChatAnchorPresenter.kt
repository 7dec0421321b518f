/*
 * Anchor-side presenter for group chat rooms. It sends each request through one service instance
 * and the view's lifecycle-bound request manager, then passes the results to the view. Most
 * requests react only on success. endLiveVideo and startLiveVideo retry themselves and share
 * endRetryCount: a successful start resets it to 0, while ending raises it on both success and
 * failure. The exit duration check always ends in the exit dialog, whatever the outcome.
 */
package com.dalvebex.android.live.group.presenter

import android.text.TextUtils

import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.LiveType
import com.dalvebex.android.live.R
import com.dalvebex.android.live.entity.EndVideoEntity
import com.dalvebex.android.live.entity.RefreshRoomInfoEntity
import com.dalvebex.android.live.group.view.GroupChatAnchorView
import com.dalvebex.android.live.presenter.LiveBasePresenter
import com.dalvebex.android.live.service.LiveVideoMainService
import com.dalvebex.android.live.utils.MirUserManager
import com.talreren.base.util.PreferenceUtil
import com.talreren.base.util.ToastUtils
import com.talreren.network.ZANetwork

class GroupChatAnchorPresenter(mView: GroupChatAnchorView) : LiveBasePresenter(mView) {

    private val anchorView: GroupChatAnchorView = mView

    /**
     * Created once per presenter and reused by every request below.
     */
    private val liveService: LiveVideoMainService =
        ZANetwork.createService(LiveVideoMainService::class.java)

    /**
     * 已经重试次数
     */
    private var endRetryCount = 0

    /**
     * 最大重试次数
     */
    private val maxRetryCount = 5

    fun endLive() {
        // Starts the end flow with refer 0 and whatever retry count is current at that moment.
        endLiveVideo(0)
    }

    /**
     * 获取群聊开播时间
     */
    fun getLiveDuration() {
        // Every outcome shows the exit dialog. Only error code -9807059 passes the server message
        // to it; all other outcomes pass an empty string.
        ZANetwork.getRequestManager(anchorView.getLifecycleProvider())
            .request(liveService.getLiveDurationTime())
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                    anchorView.showExitConfirmDialog("")
                }

                override fun showErrorMessage(errorCode: String?, errorMessage: String?) {
                    if ("-9807059" == errorCode) {
                        anchorView.showExitConfirmDialog(errorMessage)
                    } else {
                        anchorView.showExitConfirmDialog("")
                    }
                }

                override fun onError(throwable: Throwable?) {
                    anchorView.showExitConfirmDialog("")
                }
            })
    }

    /**
     * 发送邀请
     */
    fun sendInvite(liveId: Long, objectIds: String, from: Int) {
        ZANetwork.getRequestManager(anchorView.getLifecycleProvider())
            .request(liveService.inviteLink(liveId, objectIds, 1, from))
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                    ToastUtils.showToast(anchorView.getContext(), response.data.msg)

                    // The builder starts with the live id and a dash, so it is never empty and the
                    // last dash is always trimmed. Example: live 7 with audience ids 11 and 12
                    // gives 7-11-12, and no audience gives 7.
                    val builder = StringBuilder()
                    builder.append(liveId).append("-")
                    val users = MirUserManager.getAudienceIds()
                    for (id in users) {
                        builder.append(id)
                            .append("-")
                    }
                    var sendAreaUserIds = ""
                    if (builder.isNotEmpty()) {
                        sendAreaUserIds = builder.substring(0, builder.length - 1)
                    }
                    AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(53)
                        .setAccessPointDesc("直播间-红娘视角-成功发出邀请")
                        .setExtInt1(LiveType.currentType - 1)
                        .setExtInt2(5)
                        .setExtString1(objectIds)
                        .setExtString2(sendAreaUserIds)
                        .report()
                }
            })
    }

    /**
     * 天使重启
     */
    fun restartAngel(liveId: Long) {
        ZANetwork.getRequestManager(anchorView.getLifecycleProvider())
            .request(liveService.angelRestart(liveId))
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                    // The toast needs data with a non-empty message, but onLiveStarted runs on
                    // every success.
                    val data = response.data
                    if (data != null && !TextUtils.isEmpty(data.msg)) {
                        ToastUtils.showToast(anchorView.getContext(), response.data.msg)
                    }
                    anchorView.onLiveStarted()
                }
            })
    }

    /**
     * 客人接麦
     */
    fun agreeToMic(toId: Long) {
        ZANetwork.getRequestManager(anchorView.getLifecycleProvider())
            .request(liveService.agreeMic(toId))
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                    // Success shows the server message and then ends the live view.
                    ToastUtils.showToast(anchorView.getContext(), response.data.msg)
                    anchorView.onLiveEnded()
                }
            })
    }

    /**
     * endRetryCount is shared with startLiveVideo. Each failure re-calls this method while the count
     * is below 5, and the count rises after the check. That allows at most five retries after the
     * first call.
     */
    fun endLiveVideo(refer: Int) {
        ZANetwork.getRequestManager(anchorView.getLifecycleProvider())
            .request(liveService.endLiveVideo(refer))
            .callback(object : ZANetworkCallback<ZAResponse<EndVideoEntity>>() {

                override fun onStart() {
                    super.onStart()
                    // The closing message appears only while the count is 0. After an earlier end
                    // attempt has raised the count, and no start success has reset it, the message
                    // is not shown.
                    if (endRetryCount == 0) {
                        anchorView.showMessage(
                            "\u6B63\u5728\u5173\u95ED "
                        )
                    }
                }

                override fun onCancel() {
                    super.onCancel()
                    // A cancelled request still ends the live view.
                    anchorView.onLiveEnded()
                }

                override fun onSuccess(response: ZAResponse<EndVideoEntity>) {
                    if (response.data != null) {
                        anchorView.showEndVideo(response.data)
                    }
                    // Success raises the count as well, which suppresses the message and the
                    // placeholder on later calls until startLiveVideo succeeds.
                    endRetryCount++
                }

                override fun showErrorMessage(errorCode: String, errorMessage: String) {
                    super.showErrorMessage(errorCode, errorMessage)
                    // Here the retry is sent before the placeholder check, while onError checks
                    // first. In both paths the empty EndVideoEntity is shown only on the first
                    // failure, when the count is 0.
                    if (endRetryCount < maxRetryCount) {
                        endLiveVideo(refer)
                    }
                    if (endRetryCount == 0) {
                        anchorView.showEndVideo(EndVideoEntity())
                    }
                    endRetryCount++
                }

                override fun onError(throwable: Throwable?) {
                    super.onError(throwable)
                    if (endRetryCount == 0) {
                        anchorView.showEndVideo(EndVideoEntity())
                    }
                    if (endRetryCount < maxRetryCount) {
                        endLiveVideo(refer)
                    }
                    endRetryCount++
                }
            })
        // Cleared right after the request is issued rather than in a callback, so it happens
        // whatever the outcome.
        PreferenceUtil.put(BaseApplication.getAppContext(), "live_room_mode", "")
    }

    fun startLiveVideo() {
        ZANetwork.getRequestManager(anchorView.getLifecycleProvider())
            .request(liveService.startLiveVideoSuccess())
            .callback(object : ZANetworkCallback<ZAResponse<Void>>() {
                override fun onSuccess(response: ZAResponse<Void>) {
                    // Resets the shared count so a later endLiveVideo starts from 0 and shows its
                    // message again.
                    endRetryCount = 0
                }

                override fun showErrorMessage(errorCode: String, errorMessage: String) {
                    super.showErrorMessage(errorCode, errorMessage)
                    // Uses <=, so each count from 0 to 5 retries, which allows up to six retries.
                    // Past that, the count is set to 0 and then becomes 1. Example: a count left
                    // at 6 by endLiveVideo skips the retry on the first failure.
                    if (endRetryCount <= maxRetryCount) {
                        startLiveVideo()
                    } else {
                        endRetryCount = 0
                    }
                    endRetryCount++
                }

                override fun onError(throwable: Throwable?) {
                    super.onError(throwable)
                    if (endRetryCount <= maxRetryCount) {
                        startLiveVideo()
                    } else {
                        endRetryCount = 0
                    }
                    endRetryCount++
                }
            })
    }

    fun recoverRoom() {
        ZANetwork.getRequestManager(anchorView.getLifecycleProvider())
            .request(liveService.recoverRoom())
            .callback(object : ZANetworkCallback<ZAResponse<RefreshRoomInfoEntity>>() {
                override fun onSuccess(response: ZAResponse<RefreshRoomInfoEntity>) {
                    val data = response.data
                    // The start video is shown only when the room info carries liveStartInfo;
                    // otherwise success does nothing.
                    if (data != null && data.liveStartInfo != null) {
                        ToastUtils.showToast(anchorView.getContext(), R.string.update_room_success)
                        anchorView.showStartVideo(response.data.liveStartInfo)
                    }
                }
            })
    }

    fun liveMicSuccess(uid: Long, type: Int) {
        ZANetwork.getRequestManager(anchorView.getLifecycleProvider())
            .request(liveService.liveMicSuccess(uid, type))
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                // Success is ignored, and failures are left to the base callback.
                override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                }
            })
    }
}
