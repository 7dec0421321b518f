/*
 * Loads a group's invite list page by page and shows the users gathered so far, and sends a join
 * request for one user, removing that user from the view once it succeeds. Both requests are tied
 * to the view's lifecycle provider. One list is kept across pages and is reset whenever page 1
 * loads.
 */
package com.dalvebex.android.message.group_member_invite

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.message.api.MessageService
import com.dalvebex.android.message.model.bean.InviteUserEntity
import com.talreren.base.util.ZAArray
import com.talreren.network.ZANetwork

class InvitePresenter(val view: InviteView) {

    private val service by lazy {
        ZANetwork.createService(MessageService::class.java)
    }

    /**
     * The same instance goes to the view on every success, so the view always gets every page
     * loaded so far.
     */
    private val inviteUsers = ZAArray<InviteUserEntity>()

    fun loadInviteList(groupId: String, page: Int) {
        ZANetwork.getRequestManager(view.lifecycleProvider).request(service.getGroupInviteList(groupId, page))
            .callback(object : ZANetworkCallback<com.dalvebex.android.common.framework.network.ZAResponse<com.dalvebex.android.common.framework.network.ZAResponse.ListData<InviteUserEntity>>>() {
                override fun onSuccess(zaResponse: com.dalvebex.android.common.framework.network.ZAResponse<com.dalvebex.android.common.framework.network.ZAResponse.ListData<InviteUserEntity>>) {
                    // Loading page 1 starts a fresh list, so a refresh drops earlier pages, while
                    // pages 2, 3 and so on are appended.
                    if (page == 1) {
                        inviteUsers.clear()
                    }
                    // When the response has no data, the view is not called at all, even if page 1
                    // has just cleared the list.
                    zaResponse.data?.also {
                        // An empty or missing page leaves the list as it is and passes false,
                        // where a page with users passes true.
                        if (it.list.isNullOrEmpty()) {
                            view.showInviteUsers(inviteUsers, false)
                        } else {
                            inviteUsers.addAll(it.list)
                            view.showInviteUsers(inviteUsers, true)
                        }
                    }
                }

                override fun showErrorMessage(errorCode: String?, message: String?) {
                    super.showErrorMessage(errorCode, message)
                    // Server-reported errors and transport failures in onError both end on the
                    // empty view, after the base handling.
                    view.showEmptyView()
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    view.showEmptyView()
                }
            })
    }

    fun acceptInvite(groupId: String, userId: Long) {
        ZANetwork.getRequestManager(view.lifecycleProvider).request(service.inviteJoinGroup(groupId, userId))
            .callback(object : ZANetworkCallback<com.dalvebex.android.common.framework.network.ZAResponse<com.dalvebex.android.common.framework.network.ZAResponse.Data>>() {
                override fun onSuccess(zaResponse: com.dalvebex.android.common.framework.network.ZAResponse<com.dalvebex.android.common.framework.network.ZAResponse.Data>) {
                    // Only a successful response removes the user from the view.
                    view.removeInvitedUser(userId)
                }
            })
    }
}
