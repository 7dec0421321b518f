/*
 * Sends a room's mic requests to cancel, apply for or accept a mic through `LiveVideoMainService`,
 * each tied to the view's lifecycle provider. Cancel and apply show the server's message as a
 * toast and then tell the view the audience member left or joined. Apply also reports a click
 * point before it sends and a success point after it succeeds. On error, apply and accept each set
 * their own `OrderSource.sourceCode` and then pass the error code to the shared
 * hometown-networking handler. A successful accept changes nothing here.
 */
package com.dalvebex.android.live.group.presenter

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.pay.OrderSource
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.LiveType
import com.dalvebex.android.live.group.view.GroupChatAudienceView
import com.dalvebex.android.live.hn_room.HnMatchAcceptEntity
import com.dalvebex.android.live.presenter.LiveBasePresenter
import com.dalvebex.android.live.service.LiveVideoMainService
import com.dalvebex.android.live.utils.LiveVideoUtils
import com.talreren.base.util.ToastUtils
import com.talreren.network.ZANetwork

class GroupChatAudiencePresenter(mView: GroupChatAudienceView) : LiveBasePresenter(mView) {

    /**
     * Created once for each presenter and shared by all three requests.
     */
    private val mainService = ZANetwork.createService(LiveVideoMainService::class.java)

    /**
     * Kept with its own type so the audience callbacks and lifecycle provider can be reached.
     */
    private val audienceView = mView

    fun cancelMic(roomId: Long) {
        // Only `onSuccess` is overridden here, so a failed cancel gets the callback's default
        // error handling and the view is not told anything.
        ZANetwork.getRequestManager(audienceView.getLifecycleProvider())
            .request(mainService.cancelMic(roomId))
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                    ToastUtils.showToast(audienceView.getContext(), response.data.msg)
                    audienceView.onAudienceLeft()
                }
            })
    }

    fun applyMic(roomId: Long) {
        // The click is reported before the request is sent, so it is counted even when the apply
        // fails.
        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(59)
            .setAccessPointDesc("直播间-观众视角-申请连麦点击")
            .setExtInt1(LiveType.HOMETOWN_NETWORKING - 1)
            .setExtString2(roomId.toString())
            .report()
        ZANetwork.getRequestManager(audienceView.getLifecycleProvider())
            .request(mainService.applyMic(roomId))
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                    ToastUtils.showToast(audienceView.getContext(), response.data.msg)
                    audienceView.onAudienceJoined()
                    // Reported only after the toast and view update, so it counts only applies the
                    // server accepted.
                    AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(60)
                        .setAccessPointDesc("直播间-观众视角-成功申请连麦")
                        .setExtInt1(LiveType.HOMETOWN_NETWORKING - 1)
                        .setExtString2(roomId.toString())
                        .report()
                }

                override fun showErrorMessage(errorCode: String?, errorMessage: String?) {
                    super.showErrorMessage(errorCode, errorMessage)
                    // Assigned before the shared handler runs, and it differs from `acceptMic`'s
                    // value, so each request leaves its own source value behind.
                    OrderSource.sourceCode = 30004
                    LiveVideoUtils.handleErrorCodeWithSource(LiveType.HOMETOWN_NETWORKING, errorCode)
                }
            })
    }

    /**
     * 接受参演
     */
    fun acceptMic(roomId: Long) {
        ZANetwork.getRequestManager(audienceView.getLifecycleProvider())
            .request(mainService.acceptMic(roomId))
            .callback(object : ZANetworkCallback<ZAResponse<HnMatchAcceptEntity>>() {

                // Left empty: a successful accept neither shows a message nor notifies the view.
                override fun onSuccess(response: ZAResponse<HnMatchAcceptEntity>) {
                }

                override fun showErrorMessage(errorCode: String?, errorMessage: String?) {
                    super.showErrorMessage(errorCode, errorMessage)
                    OrderSource.sourceCode = 30005
                    LiveVideoUtils.handleErrorCodeWithSource(LiveType.HOMETOWN_NETWORKING, errorCode)
                }
            })
    }
}
