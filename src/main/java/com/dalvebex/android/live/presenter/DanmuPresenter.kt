/*
 * Sends @-mention messages for a live room and runs them through a server audit, reporting results
 * back to the view. The service is built lazily on first use, and neither call passes a lifecycle
 * provider to the request manager. auditDanmu writes the outcome into the AtComment's state before
 * handing that same object to the view.
 */
package com.dalvebex.android.live.presenter

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.live.entity.CommentAuditResult
import com.dalvebex.android.live.footer.AtManager
import com.talreren.network.ZANetwork

/**
 * 功能描述:@消息逻辑处理器
 */
class DanmuPresenter(private val view: DanmuView) {
    /**
     * Created on the first sendDanmu or auditDanmu call, not when the presenter is constructed.
     */
    private val serviceLazy: Lazy<DanmuService> = lazy {
        ZANetwork.createService(DanmuService::class.java)
    }

    private val service: DanmuService
        get() = serviceLazy.value

    /**
     * 发送@消息
     */
    fun sendDanmu(roomId: Long, targetId: Long, atComment: AtManager.AtComment, type: Int) {
        // A null content or mentionsJson is sent as an empty string. Server errors go to
        // showMessage with their code and message, while a thrown error passes null for both. None
        // of these overrides calls super.
        ZANetwork.getRequestManager(null)
                .request(service.sendDanmu(roomId, targetId, atComment.content ?: "", atComment.mentionsJson ?: "", type))
                .callback(object : ZANetworkCallback<ZAResponse<Void>>() {
                    override fun onSuccess(response: ZAResponse<Void>) {
                        view.showAtMessage(atComment)
                    }

                    override fun showErrorMessage(code: String?, msg: String?) {
                        view.showMessage(code, msg)
                    }

                    override fun onError(e: Throwable?) {
                        view.showMessage(null, null)
                    }
                })
    }


    /**
     * 审核@消息
     */
    fun auditDanmu(roomId: Long, atComment: AtManager.AtComment) {
        ZANetwork.getRequestManager(null)
                .request(service.auditDanmu(roomId, atComment.content ?: ""))
                .callback(object : ZANetworkCallback<ZAResponse<CommentAuditResult>>() {
                    override fun onSuccess(response: ZAResponse<CommentAuditResult>) {
                        val auditResult = response.data
                        // Maps the audit result to a state: missing data gives ERROR, otherwise
                        // isPass selects PASS or REJECT. Every outcome, including the two failure
                        // paths below, ends with showAtComment on the updated comment.
                        if (auditResult == null) {
                            atComment.state = AtManager.AtComment.State.ERROR
                        } else {
                            atComment.state = if (auditResult.isPass) AtManager.AtComment.State.PASS else AtManager.AtComment.State.REJECT
                        }
                        view.showAtComment(atComment)
                    }

                    override fun showErrorMessage(code: String?, msg: String?) {
                        atComment.state = AtManager.AtComment.State.ERROR
                        view.showAtComment(atComment)
                    }

                    override fun onError(e: Throwable?) {
                        atComment.state = AtManager.AtComment.State.ERROR
                        view.showAtComment(atComment)
                    }
                })
    }


}
