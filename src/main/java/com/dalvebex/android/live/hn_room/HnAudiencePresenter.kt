/*
 * Handles the audience side of mic-linking in an Hn live room. Each public method sends one
 * LiveVideoMainService call through a ZANetwork request manager bound to the view's lifecycle
 * provider, and the callbacks push the results back into HnAudienceView. When an accept or apply
 * request fails, the code sets OrderSource.sourceCode and hands the error code to LiveVideoUtils.
 * The mic-list request counts its failures in micTryCount, which release() clears.
 * getExclusiveConfig stores its result in LiveConfigManager rather than passing it to the view.
 */
package com.dalvebex.android.live.hn_room

import android.util.Log
import com.dalvebex.android.common.framework.loggo.Log2File
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.pay.OrderSource
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.LiveType
import com.dalvebex.android.live.LiveConfigManager
import com.dalvebex.android.live.entity.FreeTasteEntity
import com.dalvebex.android.live.entity.MicersEntity
import com.dalvebex.android.live.presenter.LiveBasePresenter
import com.dalvebex.android.live.service.LiveVideoMainService
import com.dalvebex.android.live.utils.LiveVideoUtils
import com.talreren.network.ZANetwork

class HnAudiencePresenter(mHnAudienceView: HnAudienceView) : LiveBasePresenter(mHnAudienceView) {

    /**
     * Typed reference to the view, used by every callback below for HnAudienceView-specific calls
     * such as showApplyList and onRoomClosed.
     */
    private val audienceView: HnAudienceView = mHnAudienceView

    /**
     * One service proxy per presenter, and each method below builds its request from it.
     */
    private val liveVideoMainService: LiveVideoMainService = ZANetwork.createService(LiveVideoMainService::class.java)

    /**
     * Counts mic-list failures in a row. Both failure callbacks of requestMicers share it, and it
     * is cleared by a success, by going past maxTryCount, or by release().
     */
    private var micTryCount: Int = 0
    /**
     * Highest count that is still logged; the next failure wraps micTryCount back to 0.
     */
    private val maxTryCount = 5

    //接受连麦
    fun acceptMic(channelId: Long) {
        ZANetwork.getRequestManager(audienceView.getLifecycleProvider())
            .request(liveVideoMainService.acceptMic(channelId))
            .callback(object :
                ZANetworkCallback<ZAResponse<HnMatchAcceptEntity>>() {
                override fun onSuccess(response: ZAResponse<HnMatchAcceptEntity>) {
                }

                override fun showErrorMessage(errorCode: String?, errorMessage: String?) {
                    super.showErrorMessage(errorCode, errorMessage)
                    // acceptMic writes 30005 and applyMic writes 30004 into this shared static
                    // field just before the common error handler runs, so it holds the code of
                    // whichever request failed last.
                    OrderSource.sourceCode = 30005
                    LiveVideoUtils.handleErrorCodeWithSource(LiveType.currentType, errorCode)
                }
            })
    }

    //申请连麦
    fun applyMic(channelId: Long) {
        // Click point 59 is reported before the request is sent, so it is counted even when the
        // request fails; extInt1 is always 0 here.
        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(59)
            .setAccessPointDesc("直播间-观众视角-申请连麦点击")
            .setExtInt1(0)
            .setExtString2(channelId.toString())
            .report()
        ZANetwork.getRequestManager(audienceView.getLifecycleProvider())
            .request(liveVideoMainService.applyMic(channelId))
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                    // The server's message is shown as a toast without change.
                    audienceView.showToast(response.data.msg)
                    // Success point 60 reports currentType - 1 as extInt1, e.g. a currentType of 2
                    // reports 1.
                    AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(60)
                        .setAccessPointDesc("直播间-观众视角-成功申请连麦")
                        .setExtInt1(LiveType.currentType - 1)
                        .setExtString2(channelId.toString())
                        .report()
                }

                override fun showErrorMessage(errorCode: String?, errorMessage: String?) {
                    super.showErrorMessage(errorCode, errorMessage)
                    OrderSource.sourceCode = 30004
                    LiveVideoUtils.handleErrorCodeWithSource(LiveType.currentType, errorCode)
                }
            })
    }

    //申请弹窗
    /** Called when the audience leaves: the next room starts its mic-list retries from 0. */
    fun release() {
        micTryCount = 0
    }

    fun requestMicers(channelId: Long) {
        ZANetwork.getRequestManager(audienceView.getLifecycleProvider())
            .request(liveVideoMainService.reqMicers(channelId))
            .callback(object :
                ZANetworkCallback<ZAResponse<MicersEntity>>() {
                override fun onSuccess(response: ZAResponse<MicersEntity>) {
                    val data = response.data
                    // micers is passed on even when data is null, so the view then receives null.
                    audienceView.showApplyList(data?.micers)
                    // Clears the count without calling updateApplyCount, so the view keeps the
                    // last count it was given.
                    micTryCount = 0
                }

                override fun showErrorMessage(errorCode: String?, errorMessage: String?) {
                    super.showErrorMessage(errorCode, errorMessage)
                    // Business errors and transport errors (onError below) update the same
                    // counter in the same way. Each attempt is logged until the count passes 5,
                    // and the view is always given the updated count.
                    micTryCount += 1
                    if (micTryCount <= maxTryCount) {
                        Log2File.create("live")
                            .setLevel(Log.INFO)
                            .write("reqLiveMicersFailed micers tryCount: $micTryCount")
                    } else {
                        // Example: failures 1 to 5 are logged and send 1 to 5 to the view; the
                        // sixth resets the count to 0, skips the log and sends 0; the seventh
                        // starts again at 1.
                        micTryCount = 0
                    }
                    audienceView.updateApplyCount(micTryCount)
                }

                // Transport failures follow exactly the same counting path as business errors.
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    micTryCount += 1
                    if (micTryCount <= maxTryCount) {
                        Log2File.create("live")
                            .setLevel(Log.INFO)
                            .write("reqLiveMicersFailed micers tryCount: $micTryCount")
                    } else {
                        micTryCount = 0
                    }
                    audienceView.updateApplyCount(micTryCount)
                }
            })
    }

    fun getExclusiveConfig() {
        ZANetwork.getRequestManager(audienceView.getLifecycleProvider())
            .request(liveVideoMainService.getExclisiveConfig())
            .callback(object :
                ZANetworkCallback<ZAResponse<FreeTasteEntity>>() {
                override fun onSuccess(response: ZAResponse<FreeTasteEntity>) {
                    // Stored globally in LiveConfigManager. Only success is handled, so a failed
                    // request leaves the earlier value in place.
                    LiveConfigManager.freeTaste = response.data
                }
            })
    }

    //切换连麦成功
    fun switchSuccess(channelId: Long) {
        // Success moves the view to its waiting state, while a business error or a transport error
        // closes the room.
        ZANetwork.getRequestManager(audienceView.getLifecycleProvider())
            .request(liveVideoMainService.switchSuccess(channelId))
            .callback(object :
                ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                    audienceView.showWaitingState()
                }

                override fun showErrorMessage(errorCode: String, errorMessage: String) {
                    super.showErrorMessage(errorCode, errorMessage)
                    audienceView.onRoomClosed()
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    audienceView.onRoomClosed()
                }
            })
    }
}
