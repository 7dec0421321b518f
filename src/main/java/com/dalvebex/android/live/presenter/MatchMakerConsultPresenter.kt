/*
 * Loads a matchmaker's profile and sends an invite for the matchmaker to join the room, driving a
 * loading indicator through the view. Both calls show loading in onStart, hide it in onCancel and
 * bind their request to the view's lifecycle provider. Profile failures end in the empty state,
 * and invite server errors pass their code to the view.
 */
package com.dalvebex.android.live.presenter

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.live.one_to_one_chat_video.entity.MathcMakerInviteEntity
import com.dalvebex.android.live.one_to_one_chat_video.entity.MathcMakerProfileEntity
import com.dalvebex.android.live.service.MatchMakerConsultService
import com.talreren.network.ZANetwork

class MatchMakerConsultPresenter(private val view: MatchMakerConsultView) {
    private val service: MatchMakerConsultService = ZANetwork.createService(MatchMakerConsultService::class.java)

    //加载红娘信息
    fun loadProfile(anchorId: Long) {
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(service.getMMProfile(anchorId))
                .callback(object : ZANetworkCallback<ZAResponse<MathcMakerProfileEntity>>() {
                    // Loading is shown as the request starts. The matching hideLoading is in
                    // onCancel, not in the success or error handlers.
                    override fun onStart() {
                        super.onStart()
                        view?.showLoading()
                    }

                    override fun onCancel() {
                        super.onCancel()
                        view?.hideLoading()
                    }

                    override fun onSuccess(response: ZAResponse<MathcMakerProfileEntity>) {
                        view?.showProfile(response.data)
                    }

                    // Server errors and thrown errors both lead to showEmpty after the base
                    // handling.
                    override fun showErrorMessage(code: String?, msg: String?) {
                        super.showErrorMessage(code, msg)
                        view?.showEmpty()
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        view?.showEmpty()
                    }
                })
    }

    //邀请红娘进房
    fun inviteMatchMaker(anchorId: Long) {
        // Unlike loadProfile, only server errors are overridden here, so a thrown error gets only
        // the base callback's handling.
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(service.invite(anchorId))
                .callback(object : ZANetworkCallback<ZAResponse<MathcMakerInviteEntity>>() {
                    override fun onStart() {
                        super.onStart()
                        view?.showLoading()
                    }

                    override fun onCancel() {
                        super.onCancel()
                        view.hideLoading()
                    }

                    override fun onSuccess(response: ZAResponse<MathcMakerInviteEntity>) {
                        view?.showInvite(response.data)
                    }

                    override fun showErrorMessage(code: String?, msg: String?) {
                        super.showErrorMessage(code, msg)
                        // Only the server's error code, which may be null, is forwarded to
                        // showError. The message text is not passed on.
                        view?.showError(code)
                    }

                })
    }

}
