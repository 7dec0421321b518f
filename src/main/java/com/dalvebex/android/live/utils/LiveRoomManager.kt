/*
 * Sends live-room microphone and room-password requests through one shared network service. Each
 * method builds a call, hands it to the request manager and reacts in an anonymous callback.
 * Successful replies mostly show the server message as a toast. Failures go to LiveVideoUtils
 * error handling or to the caller's callback. A mic application is bracketed by two analytics
 * reports, one on click and one on success, both tagged with the room id and a zero-based seat
 * position.
 */
package com.dalvebex.android.live.utils

import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.pay.OrderSource
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.talreren.base.util.ToastUtils
import com.talreren.network.ZANetwork

/**
 * 直播间相关管理
 */
object LiveRoomManager {

    /**
     * Created once, when the object is first used, and shared by every request below.
     */
    private val liveRoomService: LiveRoomService = ZANetwork.createService(LiveRoomService::class.java)

    /**
     * 申请麦位
     */
    @JvmStatic
    fun applyLiveMic(roomId: Long, position: Int) {
        // Reported before the request is sent, so a click is counted even if the application
        // fails; position is shifted down by one, so seat 1 is reported as 0.
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(59)
                .setAccessPointDesc("直播间-观众视角-申请连麦点击")
                .setExtInt1(position - 1)
                .setExtString2(roomId.toString())
                .report()
        val applyLiveCall = liveRoomService.requestLiveMicApply(roomId)
        ZANetwork.getRequestManager().request(applyLiveCall).callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
            override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                ToastUtils.showToast(BaseApplication.getAppContext(), response.data.msg)
                // Reported only after the server accepts, with the same fields as the click report
                // so the two can be matched.
                AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(60)
                        .setAccessPointDesc("直播间-观众视角-成功申请连麦")
                        .setExtInt1(position - 1)
                        .setExtString2(roomId.toString())
                        .report()
            }

            override fun showErrorMessage(errorCode: String?, message: String?) {
                super.showErrorMessage(errorCode, message)
                // Set on every failure of this request, before handleErrorCodeWithSource runs.
                OrderSource.sourceCode = 30004
                LiveVideoUtils.handleErrorCodeWithSource(position, errorCode)
                // For error code -9807002 the room is also broadcast as ended, after the generic
                // error handling.
                if ("-9807002" == errorCode) {
                    LiveVideoUtils.broadcastLiveEnded(roomId)
                }
            }
        })
    }

    /**
     * 主播接受嘉宾申请
     */
    @JvmStatic
    fun acceptLiveMic(roomId: Long, position: Int, callback: LiveRoomCallback?) {
        ZANetwork.getRequestManager()
                .request(liveRoomService.requestLiveMicAccept(roomId, position))
                .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {

                    override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                        ToastUtils.showToast(BaseApplication.getAppContext(), response.data.msg)
                        // The caller learns the accepted seat only on success; on failure no
                        // callback is made.
                        callback?.onRoomResult(position)
                    }

                    override fun showErrorMessage(errorCode: String?, message: String?) {
                        super.showErrorMessage(errorCode, message)
                        LiveVideoUtils.handleErrorCodeWithSource(position, errorCode)
                    }
                })
    }

    /**
     * 取消麦位申请
     */
    @JvmStatic
    fun cancelLiveMic(roomId: Long) {
        ZANetwork.getRequestManager().request(liveRoomService.requestLiveMicCancel(roomId))
                .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {

                    // The result is ignored, and failures fall through to the base callback's
                    // default handling.
                    override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                    }
                })
    }

    /**
     * 请求密码房密码
     */
    @JvmStatic
    fun requestRoomPassword(roomId: Long, password: String, callback: LiveRoomPwdCallback?) {
        ZANetwork.getRequestManager()
                .request(liveRoomService.reqLiveRoomPwd(roomId, password))
                .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {

                    override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                        // Success is reported through onPasswordCancel, not onPasswordResult.
                        callback?.onPasswordCancel()
                    }

                    // super.showErrorMessage is not called, so the base error handling is skipped
                    // and the caller gets the raw code and message.
                    override fun showErrorMessage(errorCode: String?, message: String?) {
                        callback?.onPasswordResult(errorCode, message)
                    }
                })
    }


}
