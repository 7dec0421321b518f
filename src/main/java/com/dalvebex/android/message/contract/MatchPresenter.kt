/*
 * Sends the five match operations (invite, accept, reject, cancel, timeout) for a room and group
 * to MessageService and reports each outcome to the bound view. Each public method first checks
 * that a view is bound. It then issues one request through the request manager obtained with
 * lifecycleProvider and routes the reply. A success goes to the operation's "start" callback,
 * while a server error or a thrown failure goes to a result callback carrying an operation code
 * from the private top-level functions. Callbacks fire only when the current view implements the
 * sub-interface for that operation, so one view may handle any subset of them.
 */
package com.dalvebex.android.message.contract

import com.dalvebex.android.common.framework.base.mvp.BindPresenter
import com.dalvebex.android.common.framework.base.mvp.IBasicView
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.message.api.MessageService
import com.dalvebex.android.message.model.bean.MatchAcceptBean
import com.talreren.network.ZANetwork

/**
 * Keeps no request state of its own; the five methods share only the lazily built service and the
 * view supplied by BindPresenter.
 */
class MatchPresenter : BindPresenter<IBasicView>(), IMatchContract.IPresernter {

    /**
     * Built on the first request, then reused by every later call on this presenter instance.
     */
    private val messageService by lazy {
        ZANetwork.createService(MessageService::class.java)
    }


    /**
     * Reports through IMatchCancelView: onCancelStart on success, onAcceptResult with cancelCode 4
     * on a server error, or with -1 and empty code and message when the request fails with an
     * exception.
     */
    fun cancelMatch(roomId: Long, groupId: String, inviteType: Int) {
        // With no view bound the call sends nothing, since nothing could receive the outcome.
        if (view == null) return
        ZANetwork.getRequestManager(lifecycleProvider)
                .request(messageService.cancelMatch(roomId, groupId, inviteType))
                .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    override fun onSuccess(t: ZAResponse<ZAResponse.Data>) {
                        // The view is checked again here because the reply arrives later; if the
                        // view has been unbound by then, view is null, the is check fails and the
                        // reply is dropped.
                        if (view is IMatchContract.IMatchCancelView) {
                            (view as IMatchContract.IMatchCancelView).onCancelStart()
                        }
                    }

                    override fun showErrorMessage(code: String?, message: String?) {
                        // super runs first so the base callback's own error handling still happens
                        // before the view is told.
                        super.showErrorMessage(code, message)
                        if (view is IMatchContract.IMatchCancelView) {
                            (view as IMatchContract.IMatchCancelView).onAcceptResult(cancelCode(), code, message)
                        }
                    }

                    // Example: a network failure during cancel reaches the view as
                    // onAcceptResult(-1, "", "").
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        if (view is IMatchContract.IMatchCancelView) {
                            (view as IMatchContract.IMatchCancelView).onAcceptResult(errorCode(), "", "")
                        }
                    }
                })
    }

    /**
     * Unlike the other four operations, outcomes go to onInviteResult rather than onAcceptResult,
     * with inviteCode 1 for server errors.
     */
    fun inviteMatch(roomId: Long, groupId: String, inviteType: Int) {
        if (view == null) return
        ZANetwork.getRequestManager(lifecycleProvider)
                .request(messageService.inviteMatch(roomId, groupId, inviteType))
                .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    override fun onSuccess(t: ZAResponse<ZAResponse.Data>) {
                        if (view is IMatchContract.IMatchInviteView) {
                            (view as IMatchContract.IMatchInviteView).onInviteStart()
                        }
                    }

                    override fun showErrorMessage(code: String?, message: String?) {
                        if (view is IMatchContract.IMatchInviteView) {
                            (view as IMatchContract.IMatchInviteView).onInviteResult(inviteCode(), code, message)
                        }
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        if (view is IMatchContract.IMatchInviteView) {
                            (view as IMatchContract.IMatchInviteView).onInviteResult(errorCode(), "", "")
                        }
                    }
                })
    }

    /**
     * Reports through IMatchRejectView, using rejectCode 3 for server errors and -1 for
     * exceptions.
     */
    fun rejectMatch(roomId: Long, groupId: String, inviteType: Int) {
        if (view == null) return
        ZANetwork.getRequestManager(lifecycleProvider)
                .request(messageService.rejectMatch(roomId, groupId, inviteType))
                .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    override fun onSuccess(t: ZAResponse<ZAResponse.Data>) {
                        if (view is IMatchContract.IMatchRejectView) {
                            (view as IMatchContract.IMatchRejectView).onRejectStart()
                        }
                    }

                    override fun showErrorMessage(code: String?, message: String?) {
                        super.showErrorMessage(code, message)
                        if (view is IMatchContract.IMatchRejectView) {
                            (view as IMatchContract.IMatchRejectView).onAcceptResult(rejectCode(), code, message)
                        }
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        if (view is IMatchContract.IMatchRejectView) {
                            (view as IMatchContract.IMatchRejectView).onAcceptResult(errorCode(), "", "")
                        }
                    }
                })
    }

    /**
     * Reports through IMatchTimeoutView, using timeoutCode 5 for server errors and -1 for
     * exceptions.
     */
    fun timeOutMatch(roomId: Long, groupId: String, inviteType: Int) {
        if (view == null) return
        ZANetwork.getRequestManager(lifecycleProvider)
                .request(messageService.timeOutMatch(roomId, groupId, inviteType))
                .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    override fun onSuccess(t: ZAResponse<ZAResponse.Data>) {
                        if (view is IMatchContract.IMatchTimeoutView) {
                            (view as IMatchContract.IMatchTimeoutView).onTimeoutStart()
                        }
                    }

                    override fun showErrorMessage(code: String?, message: String?) {
                        super.showErrorMessage(code, message)
                        if (view is IMatchContract.IMatchTimeoutView) {
                            (view as IMatchContract.IMatchTimeoutView).onAcceptResult(timeoutCode(), code, message)
                        }
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        if (view is IMatchContract.IMatchTimeoutView) {
                            (view as IMatchContract.IMatchTimeoutView).onAcceptResult(errorCode(), "", "")
                        }
                    }
                })
    }

    /**
     * The only operation whose reply carries a body: a MatchAcceptBean, whose anchorId is passed
     * on to the view.
     */
    fun acceptMatch(roomId: Long, groupId: String, inviteType: Int) {
        if (view == null) return
        ZANetwork.getRequestManager(lifecycleProvider)
                .request(messageService.acceptMatch(roomId, groupId, inviteType))
                .callback(object : ZANetworkCallback<ZAResponse<MatchAcceptBean>>() {
                    // On success the view receives anchorId from the response data; server errors
                    // report acceptCode 2.
                    override fun onSuccess(t: ZAResponse<MatchAcceptBean>) {
                        if (view is IMatchContract.IMatchAcceptView) {
                            (view as IMatchContract.IMatchAcceptView).onAcceptStart(t.data.anchorId)
                        }
                    }

                    override fun showErrorMessage(code: String?, message: String?) {
                        super.showErrorMessage(code, message)
                        if (view is IMatchContract.IMatchAcceptView) {
                            (view as IMatchContract.IMatchAcceptView).onAcceptResult(acceptCode(), code, message)
                        }
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        if (view is IMatchContract.IMatchAcceptView) {
                            (view as IMatchContract.IMatchAcceptView).onAcceptResult(errorCode(), "", "")
                        }
                    }
                })
    }

}

// 结果回调的第一个参数：哪一个操作的结果（请求本身失败时为 errorCode）
private fun errorCode() = -1

/**
 * Codes 1 to 5 are all distinct, so a view implementing several sub-interfaces can tell from the
 * first argument which request failed, while -1 marks a failure that has no server code or
 * message.
 */
private fun inviteCode() = 1

private fun acceptCode() = 2

private fun rejectCode() = 3

private fun cancelCode() = 4

private fun timeoutCode() = 5
