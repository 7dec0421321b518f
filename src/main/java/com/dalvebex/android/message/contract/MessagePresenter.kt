/*
 * Loads the message screens' lists and runs friend, group and single-team actions, handing each
 * result to the bound view. Most methods first check that the view implements the contract
 * interface they report to, then send one request, either through the lifecycle-scoped request
 * manager or through the routed message provider. List loaders report a first-page flag, the items
 * and the server's hasNext value. Thrown errors and server-reported failures both end in the
 * view's onError. The state shared across calls is the bound view and lifecycleProvider from
 * BindPresenter, plus the lazily built messageService; the unread count and the single-team
 * actions send without any view check.
 */
package com.dalvebex.android.message.contract

import com.dalvebex.android.common.entity.UnreadGroupMsgEntity
import com.dalvebex.android.common.framework.base.mvp.BindPresenter
import com.dalvebex.android.common.framework.base.mvp.IBasicView
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.framework.router.RouterManager
import com.dalvebex.android.common.interfaces.iprovider.IMessageProvider
import com.dalvebex.android.message.api.MessageService
import com.dalvebex.android.message.model.bean.ApplyToMyFriendMessage
import com.dalvebex.android.message.model.bean.ApplyToMyFriendMessageVo
import com.dalvebex.android.message.model.bean.BlindDateMessageVo
import com.dalvebex.android.message.model.bean.GroupUsers
import com.dalvebex.android.message.model.bean.JoinGroupRecommendVo
import com.dalvebex.android.message.model.bean.JoinGroupVo
import com.dalvebex.android.message.model.bean.MemberInfoBean
import com.dalvebex.android.message.model.bean.MyApplyingMessageVo
import com.dalvebex.android.message.model.bean.MyGoodFriendMessageVo
import com.dalvebex.android.message.model.bean.RecentVistorMessageVO
import com.dalvebex.android.message.model.bean.SingleTeamVo
import com.talreren.network.ZANetwork
import org.greenrobot.eventbus.EventBus

class MessagePresenter : BindPresenter<IBasicView>(), IMessageContract.IPresernter {

    /**
     * Built on first access and then reused by every method below that reads messageService.
     * removeMemberFromGroupChat and getMemberInfo do not read it; they call
     * ZANetwork.createService themselves on each call.
     */
    val messageService by lazy { ZANetwork.createService(MessageService::class.java) }

    /**
     * 由我申请的好友列表
     */
    override fun getMyApplyFriend(page: Int, pageSize: Int, flag: Int) {
        // Copying the property into a local lets the is-check smart-cast it, and the callbacks
        // report to this captured view even if the presenter's view changes before the response.
        // When the view is not an IMyApplyingMessageView, no request is sent at all. The same
        // pattern is used by the other list loaders.
        val view = view
        if (view is IMessageContract.IMyApplyingMessageView) {
            ZANetwork.getRequestManager(lifecycleProvider)
                    .request(
                            messageService.getMyApplyFriend(
                                    page,
                                    pageSize,
                                    flag
                            )
                    )
                    .callback(object : ZANetworkCallback<ZAResponse<MyApplyingMessageVo>>() {
                        override fun onSuccess(response: ZAResponse<MyApplyingMessageVo>) {
                            // The first argument is true only when page is 1, so page 1 gives true
                            // and page 2 or later gives false. The list and hasNext are taken
                            // unchanged from response.data.
                            view.onApplyingMessagesLoaded(
                                    page == 1,
                                    response.data.list,
                                    response.data.hasNext
                            )
                        }

                        override fun onError(e: Throwable?) {
                            super.onError(e)
                            // A null throwable yields a null message for onError, because of the
                            // safe call.
                            view.onError(e?.localizedMessage)

                        }

                        // Server-reported failures arrive here rather than in onError. Only the
                        // message text is forwarded.
                        override fun showErrorMessage(code: String?, message: String?) {
                            super.showErrorMessage(code, message)
                            view.onError(message)
                        }

                    })

        }
    }

    /**
     * Loads one page through getListRelationship, only for an IMyGoodFriendMessageView. It is the
     * only list loader here that also hands response.data.count to its view.
     */
    override fun getMyGoodFriendMessage(page: Int, pageSize: Int, flag: Int) {
        val view = view
        if (view is IMessageContract.IMyGoodFriendMessageView) {
            ZANetwork.getRequestManager(lifecycleProvider)
                    .request(messageService.getListRelationship(page, pageSize, flag))
                    .callback(object : ZANetworkCallback<ZAResponse<MyGoodFriendMessageVo>>() {
                        override fun onSuccess(response: ZAResponse<MyGoodFriendMessageVo>) {
                            view.onGoodFriendsLoaded(
                                    page == 1,
                                    response.data.list,
                                    response.data.count,
                                    response.data.hasNext
                            )
                        }

                        override fun onError(e: Throwable?) {
                            super.onError(e)
                            view.onError(e?.localizedMessage)
                        }

                        override fun showErrorMessage(code: String?, message: String?) {
                            super.showErrorMessage(code, message)
                            view.onError(message)
                        }
                    })
        }
    }

    /**
     * 消息 - 最近来访
     */
    override fun getRecentVisitorMessage(page: Int, pageSize: Int, flag: Int) {
        val view = view
        if (view is IMessageContract.IRecentVisitorMessageView) {
            ZANetwork.getRequestManager(lifecycleProvider)
                    .request(messageService.listViewRecord(page, pageSize, flag))
                    .callback(object : ZANetworkCallback<ZAResponse<RecentVistorMessageVO>>() {
                        override fun onSuccess(response: ZAResponse<RecentVistorMessageVO>) {
                            // Passes the whole RecentVistorMessageVO rather than only its list,
                            // with hasNext read from the same object.
                            view.onVisitorsLoaded(
                                    page == 1,
                                    response.data,
                                    response.data.hasNext
                            )
                        }

                        override fun onError(e: Throwable?) {
                            super.onError(e)
                            view.onError(e?.localizedMessage)
                        }

                        override fun showErrorMessage(code: String?, message: String?) {
                            super.showErrorMessage(code, message)
                            // A server-reported failure reaches the view twice and in this order:
                            // first the code through showVisitorError, then the message through
                            // onError.
                            view.showVisitorError(code)
                            view.onError(message)
                        }

                    })

        }
    }

    /**
     * 单身小分队
     */
    override fun getSingleTeam(page: Int, pageSize: Int, flag: Int) {
        val view = view
        if (view is IMessageContract.ISingleTeamMessageView) {
            ZANetwork.getRequestManager(lifecycleProvider)
                    .request(messageService.singleTeam(page, pageSize, flag))
                    .callback(object : ZANetworkCallback<ZAResponse<SingleTeamVo>>() {
                        override fun onSuccess(response: ZAResponse<SingleTeamVo>) {
                            // Same page-1 flag rule as the other loaders; the items come from
                            // response.data.list of the SingleTeamVo.
                            view.onSingleTeamMessagesLoaded(
                                    page == 1,
                                    response.data.list,
                                    response.data.hasNext
                            )
                        }

                        override fun onError(e: Throwable?) {
                            super.onError(e)
                            view.onError(e?.localizedMessage)

                        }

                        override fun showErrorMessage(code: String?, message: String?) {
                            super.showErrorMessage(code, message)
                            view.onError(message)

                        }
                    })

        }
    }

    override fun friendApply(entity: ApplyToMyFriendMessage, type: Int) {
        val view = view
        if (view is IMessageContract.IApplyToMyFriendMessageView) {
            // The provider is looked up by its route path on every call. The as-cast assumes that
            // this path resolves to an IMessageProvider.
            val messageProvider =
                    RouterManager.getProvider("/module_message/provider/MessageProvider") as IMessageProvider
            // entity.userId and the caller's type are handed to loadMessages together with this
            // presenter's lifecycleProvider. The callback below is passed to the provider instead
            // of being given to a request manager here.
            messageProvider.loadMessages(
                    lifecycleProvider,
                    entity.userId,
                    type,
                    object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                        override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                            // Mutates the caller's own entity before telling the view. Any list
                            // holding that same object therefore already sees isAgree as true when
                            // onFriendApplyEmpty runs.
                            entity.isAgree = true
                            view.onFriendApplyEmpty()
                        }

                        override fun onError(e: Throwable?) {
                            super.onError(e)
                            view.onError(e?.localizedMessage)

                        }

                        override fun showErrorMessage(code: String?, message: String?) {
                            super.showErrorMessage(code, message)
                            view.onError(message)

                        }
                    })

        }
    }

    /**
     * 获取已加入群
     */
    override fun getJoinedGroups(page: Int, pageSize: Int) {
        val view = view
        if (view is IMessageContract.IGroupMessageView) {
            ZANetwork.getRequestManager(lifecycleProvider)
                    .request(
                            messageService.getJoinedGroups(
                                    page,
                                    pageSize
                            )
                    )
                    .callback(object : ZANetworkCallback<ZAResponse<JoinGroupVo>>() {
                        override fun onSuccess(response: ZAResponse<JoinGroupVo>) {
                            // Only the list is taken into a local; ownerGroupId and hasNext are
                            // still read from response.data.
                            val list = response.data.list
                            // A null ownerGroupId is sent as "0". For example, page 1 with no
                            // ownerGroupId in the response gives onGroupMessagesLoaded(true, "0",
                            // list, hasNext).
                            view.onGroupMessagesLoaded(
                                    page == 1,
                                    response.data.ownerGroupId ?: "0",
                                    list,
                                    response.data.hasNext
                            )
                        }

                        override fun onError(e: Throwable?) {
                            super.onError(e)
                            view.onError(e?.localizedMessage)
                        }

                        override fun showErrorMessage(code: String?, message: String?) {
                            super.showErrorMessage(code, message)
                            view.onError(message)
                        }

                    })

        }
    }

    /**
     * 获取推荐群
     */
    override fun getRecommendGroup(page: Int, pageSize: Int) {
        val view = view
        // Targets the same IGroupMessageView as getJoinedGroups, so one view can receive both the
        // joined and the recommended groups.
        if (view is IMessageContract.IGroupMessageView) {
            ZANetwork.getRequestManager(lifecycleProvider)
                    .request(
                            messageService.getRecommendGroup(
                                    page,
                                    pageSize
                            )
                    )
                    .callback(object : ZANetworkCallback<ZAResponse<JoinGroupRecommendVo>>() {
                        override fun onSuccess(response: ZAResponse<JoinGroupRecommendVo>) {
                            val list = response.data.list
                            // Reports through onGroupMessagesAppended instead of
                            // onGroupMessagesLoaded, and passes no owner group id.
                            view.onGroupMessagesAppended(
                                    page == 1,
                                    list,
                                    response.data.hasNext
                            )
                        }

                        override fun onError(e: Throwable?) {
                            super.onError(e)
                            view.onError(e?.localizedMessage)
                        }

                        override fun showErrorMessage(code: String?, message: String?) {
                            super.showErrorMessage(code, message)
                            view.onError(message)
                        }
                    })

        }
    }

    override fun getListFriendApply(page: Int, pageSize: Int, type: Int) {
        val view = view
        // Fills the same IApplyToMyFriendMessageView that friendApply later updates. The type is
        // passed to getListFriendapply unchanged.
        if (view is IMessageContract.IApplyToMyFriendMessageView) {
            ZANetwork.getRequestManager(lifecycleProvider)
                    .request(
                            messageService.getListFriendapply(
                                    page,
                                    pageSize,
                                    type
                            )
                    )
                    .callback(object : ZANetworkCallback<ZAResponse<ApplyToMyFriendMessageVo>>() {
                        override fun onSuccess(response: ZAResponse<ApplyToMyFriendMessageVo>) {
                            view.onFriendApplyLoaded(
                                    page == 1,
                                    response.data.list,
                                    response.data.hasNext
                            )
                        }

                        override fun onError(e: Throwable?) {
                            super.onError(e)
                            view.onError(e?.localizedMessage)
                        }

                        override fun showErrorMessage(code: String?, message: String?) {
                            super.showErrorMessage(code, message)
                            view.onError(message)
                        }
                    })

        }
    }

    /**
     * 获取群未读消息数
     */
    fun getGroupUnReadMsgCount() {
        // No view check: the unread count is not sent to any view. response.data is passed to
        // EventBus.getDefault().post, so it works with any view or none. Failures get only the base callback
        // handling.
        ZANetwork.getRequestManager(lifecycleProvider)
                .request(messageService.getGroupUnReadMsgCount())
                .callback(object : ZANetworkCallback<ZAResponse<UnreadGroupMsgEntity>>() {
                    override fun onSuccess(response: ZAResponse<UnreadGroupMsgEntity>) {
                        // Only response.data is posted, not the ZAResponse wrapper, so subscribers
                        // on the default bus receive an UnreadGroupMsgEntity.
                        EventBus.getDefault().post(response.data)
                    }
                })
    }

    override fun getGroupUsers(groupId: String, page: Int, pageSize: Int) {
        val view = view
        // Runs only for an IGroupMemberListView; groupId is sent as given with the page values.
        if (view is IMessageContract.IGroupMemberListView) {
            ZANetwork.getRequestManager(lifecycleProvider)
                    .request(messageService.getGroupUsers(groupId, page, pageSize))
                    .callback(object : ZANetworkCallback<ZAResponse<GroupUsers>>() {
                        override fun onSuccess(response: ZAResponse<GroupUsers>) {
                            val groupUsers = response.data
                            // The whole GroupUsers object goes to the view, and hasNext is read
                            // from it as a separate argument.
                            view.onGroupMembersLoaded(
                                    page == 1,
                                    groupUsers,
                                    response.data.hasNext
                            )
                        }

                        override fun onError(e: Throwable?) {
                            super.onError(e)
                            view.onError(e?.localizedMessage)
                        }

                        override fun showErrorMessage(code: String?, message: String?) {
                            super.showErrorMessage(code, message)
                            view.onError(message)
                        }

                    })

        }
    }

    /**
     * 获取匹配历史/速配历史
     */
    override fun getBlindDateMessage(page: Int, pageSize: Int) {
        val view = view
        if (view is IMessageContract.IBlindDateMessageView) {
            // Requests getMatchHistory; the page-1 flag and the error routing follow the other
            // list loaders.
            ZANetwork.getRequestManager(lifecycleProvider)
                    .request(messageService.getMatchHistory(page, pageSize))
                    .callback(object : ZANetworkCallback<ZAResponse<BlindDateMessageVo>>() {
                        override fun onSuccess(response: ZAResponse<BlindDateMessageVo>) {
                            view.onBlindDateMessagesLoaded(
                                    page == 1,
                                    response.data.list,
                                    response.data.hasNext
                            )
                        }

                        override fun onError(e: Throwable?) {
                            super.onError(e)
                            view.onError(e?.localizedMessage)
                        }

                        override fun showErrorMessage(code: String?, message: String?) {
                            super.showErrorMessage(code, message)
                            view.onError(message)
                        }
                    })

        }
    }

    /**
     * 从群聊中删除成员
     * @param targetId 目标用户的id
     */
    override fun removeMemberFromGroupChat(groupId: String, targetId: Long) {
        val view = view
        // The request is sent for any non-null view, whatever its type. The success handler then
        // decides by type which views to notify, and a null view sends nothing.
        view?.let { basicView ->
            ZANetwork.getRequestManager(lifecycleProvider)
                    .request(ZANetwork.createService(MessageService::class.java).removeMemberFromGroupChat(groupId, targetId))
                    .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                        override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                            // A view that implements both IGroupMemberListView and
                            // IChatUserInfoView receives both calls, onMemberRemoved first. A view
                            // implementing neither receives nothing.
                            if (this@MessagePresenter.view is IMessageContract.IGroupMemberListView) {
                                (this@MessagePresenter.view as IMessageContract.IGroupMemberListView).onMemberRemoved(groupId, targetId)
                            }
                            // The type check and the call both use the presenter's current view,
                            // not basicView, the view captured when the request started.
                            if (this@MessagePresenter.view is IMessageContract.IChatUserInfoView) {
                                (this@MessagePresenter.view as IMessageContract.IChatUserInfoView).onUserActionDone(groupId, targetId)
                            }
                        }
                    })

        }
    }

    /**
     * 获取ta的个人介绍
     * @param memberSid 用户的sid
     */
    override fun getMemberInfo(memberSid: String) {
        val view = view
        if (view is IMessageContract.IChatUserInfoView) {
            ZANetwork.getRequestManager(lifecycleProvider)
                    .request(ZANetwork.createService(MessageService::class.java).getMemberInfo(memberSid))
                    .callback(object : ZANetworkCallback<ZAResponse<MemberInfoBean>>() {
                        override fun onSuccess(response: ZAResponse<MemberInfoBean>) {
                            view.showMemberInfo(response.data)
                        }

                        override fun onError(e: Throwable?) {
                            super.onError(e)
                            // A thrown error has no code, so an empty string takes the code's
                            // place. Server-reported failures pass their real code. This method
                            // forwards codes, which the list loaders do not.
                            view.onError("", e?.localizedMessage)
                        }

                        override fun showErrorMessage(code: String?, message: String?) {
                            super.showErrorMessage(code, message)
                            view.onError(code, message)
                        }
                    })

        }
    }

    /**
     * 赠送礼物之前需要双方成为好友
     */
    override fun applayFriendToSendGift(giftId: Long, count: Int, receiverId: Long, entrance: Int) {
        val view = view
        if (view is IMessageContract.IChatUserInfoView) {
            // The provider is looked up by route path on each call, as in friendApply.
            val messageProvider =
                    RouterManager.getProvider("/module_message/provider/MessageProvider") as IMessageProvider
            // 3 and 16 are fixed for every call from here. Only the gift, count, receiver and
            // entrance values come from the caller.
            messageProvider.sendMessage(
                    giftId, count, receiverId, 3, 16, entrance,
                    lifecycleProvider, object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                    // Only success is handled: the view's hideMemberInfo runs, and a failure leads
                    // to no view call at all.
                    view.hideMemberInfo()
                }
            }
            )
        }
    }

    /**
     * 删除单身小分队会话
     */
    fun removeSingleTeam(singleTeamId: Long) {
        // Nothing is checked before sending. On success the presenter's current view is cast to
        // ISingleTeamMessageView, so this must only be called while such a view is bound.
        ZANetwork.getRequestManager(lifecycleProvider)
                .request(messageService.singleTeamRemove(singleTeamId))
                .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    // The view receives the id captured at call time, not anything read from the
                    // response.
                    override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                        (view as IMessageContract.ISingleTeamMessageView).onSingleTeamRemoved(singleTeamId)
                    }
                })
    }

    /**
     * 单身小分队会话置顶
     */
    fun setSingleTeamTop(singleTeamId: Long) {
        ZANetwork.getRequestManager(lifecycleProvider)
                .request(messageService.singleTeamSetTop(singleTeamId))
                .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    // The same callback as in cancelSingleTeamTop, with true here where the cancel
                    // passes false. The same view precondition as removeSingleTeam applies.
                    override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {

                        (view as IMessageContract.ISingleTeamMessageView).onSingleTeamTopChanged(
                                singleTeamId, true
                        )
                    }
                })
    }

    /**
     * 取消单身小分队置顶会话
     */
    fun cancelSingleTeamTop(singleTeamId: Long) {
        ZANetwork.getRequestManager(lifecycleProvider)
                .request(messageService.singleTeamCancelTop(singleTeamId))
                .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    // Passes false for the same singleTeamId, which undoes setSingleTeamTop's
                    // true.
                    override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                        (view as IMessageContract.ISingleTeamMessageView).onSingleTeamTopChanged(
                                singleTeamId, false
                        )
                    }
                })
    }

}
