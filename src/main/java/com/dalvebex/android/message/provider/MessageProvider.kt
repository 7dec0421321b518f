/*
 * Routes message-provider calls either to local session storage or to network requests, and relays
 * each result back to an optional callback supplied by the caller. Saved messages go to one of two
 * helpers: one is keyed by user id and the other by group id, and each is created on first use.
 * Every network method builds a service request bound to a lifecycle provider and wraps the
 * caller's callback in an anonymous callback. That wrapper forwards start, error, cancel and
 * success, and adds side effects such as broadcasts, EventBus posts, opening pages or setting
 * OrderSource.sourceCode. The only state kept between calls is the chat-open flag and the two
 * helpers.
 */
package com.dalvebex.android.message.provider

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.eventbus.Events
import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.framework.router.RouterManager
import com.dalvebex.android.common.interfaces.iprovider.ILiveProvider
import com.dalvebex.android.common.interfaces.iprovider.IMessageProvider
import com.dalvebex.android.common.pay.OrderSource
import com.dalvebex.android.common.utils.CheaterUtils
import com.dalvebex.android.message.api.MessageService
import com.dalvebex.android.message.im.db.message.GroupDBTotalSessionMessageHelper
import com.dalvebex.android.message.im.db.message.P2PDBTotalSessionMessageHelper
import com.dalvebex.android.message.ui.chat.base.BaseChatActivity
import com.dalvebex.android.message.ui.praise.api.PraiseService
import com.trello.rxlifecycle3.LifecycleProvider
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.ActivityManager
import com.talreren.base.util.ToastUtils
import com.talreren.network.ZANetwork
import org.greenrobot.eventbus.EventBus

class MessageProvider : IMessageProvider {

    /**
     * This flag is set only through setChatOpen, and isMessageEnabled reads it together with the
     * gift panel state of the top activity.
     */
    private var chatOpen: Boolean = false

    // 跟会话都界面相关的消息存储
    private var p2pMessageHelper: P2PDBTotalSessionMessageHelper? = null
    // 群会话界面相关的消息存储
    private var groupMessageHelper: GroupDBTotalSessionMessageHelper? = null

    fun setChatOpen(chatOpen: Boolean) {
        this.chatOpen = chatOpen
    }

    /**
     * Returns true when the flag is set or when the top activity is a BaseChatActivity whose gift
     * panel is showing. For example, a false flag with the panel open gives true, and a false flag
     * with any other top activity gives false.
     */
    override fun isMessageEnabled(): Boolean {
        // The local copy leaves the field unchanged, so an open gift panel affects only this one
        // result.
        var chatOpen = chatOpen
        val topActivity = ActivityManager.getInstance().topActivity
        if (topActivity is BaseChatActivity) {
            // 如果有一个为true则返回true
            chatOpen = chatOpen || topActivity.getGiftManager().isPanelShowing()
        }
        return chatOpen
    }

    /**
     * Despite the method's name, this saves the message into group session storage under groupId;
     * the helper is created on the first call and reused afterwards.
     */
    override fun sendMessageToUser(groupId: String, message: ChatMessageEntity) {
        if (groupMessageHelper == null) {
            groupMessageHelper = GroupDBTotalSessionMessageHelper()
        }
        groupMessageHelper?.saveMessage(groupId, message)
    }

    /**
     * @param userId   用户id
     * @param message 需要保存的消息Bean
     */
    override fun saveMessage(userId: Long, message: ChatMessageEntity) {
        // The P2P helper is created on the first call and kept for later saves, and it stays
        // separate from the group helper.
        if (p2pMessageHelper == null) {
            p2pMessageHelper = P2PDBTotalSessionMessageHelper()
        }
        p2pMessageHelper?.saveMessage(userId, message)
    }

    /**
     * Sends a friendApply request for userId and source and forwards each callback event to the
     * caller. If callback is null, only the side effects in onSuccess run.
     */
    override fun loadMessages(lifecycleProvider: LifecycleProvider<*>, userId: Long, source: Int, callback: ZANetworkCallback<ZAResponse<ZAResponse.Data?>>?) {
        // Error display is switched off on the caller's callback before the request is sent. The
        // wrapper's own super.showErrorMessage runs first, and then the error is forwarded.
        callback?.setShowError(false)
        ZANetwork.getRequestManager(lifecycleProvider)
                .request(ZANetwork.createService(MessageService::class.java)
                        .friendApply(userId, source))
                .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data?>>() {
                    override fun onStart() {
                        callback?.onStart()
                    }

                    // The base error handling runs first, and only then is the caller told.
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        callback?.onError(e)
                    }

                    override fun onCancel() {
                        callback?.onCancel()
                    }

                    override fun showErrorMessage(errorCode: String?, errorMessage: String?) {
                        super.showErrorMessage(errorCode, errorMessage)
                        callback?.showErrorMessage(errorCode, errorMessage)
                    }

                    override fun onSuccess(response: ZAResponse<ZAResponse.Data?>) {
                        // The caller hears of the success before the become_friend broadcast
                        // carrying user_id and the unread-count event with argument 5 are sent.
                        callback?.onSuccess(response)
                        // 添加好友成功信息
                        val bundle = Bundle()
                        bundle.putLong("user_id", userId)
                        BroadcastUtil.sendBroadcastWithExtras(BaseApplication.getAppContext(), bundle, "become_friend")
                        //更新消息列表未读数
                        EventBus.getDefault().post(Events.UpdateMessageListUnreadCountEvent(5))
                    }
                })
    }

    /**
     * Despite its name, this sends a praiseSomeone request for userId and source. On success it
     * broadcasts like_personal_success with user_id and source.
     */
    override fun deleteMessage(userId: Long, source: Int, provider: LifecycleProvider<*>?, callback: ZANetworkCallback<ZAResponse<ZAResponse.Data?>>?) {
        callback?.setShowError(false)
        ZANetwork.getRequestManager(provider)
                .request(ZANetwork.createService(PraiseService::class.java)
                        .praiseSomeone(userId, source))
                .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data?>>() {
                    override fun onStart() {
                        callback?.onStart()
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        callback?.onError(e)
                    }

                    override fun onCancel() {
                        callback?.onCancel()
                    }

                    override fun showErrorMessage(errorCode: String?, errorMessage: String?) {
                        // 这两个错误码不走默认的错误提示
                        if (TextUtils.equals("-9803099", errorCode) || TextUtils.equals("-9803098", errorCode)) {
                        } else {
                            super.showErrorMessage(errorCode, errorMessage)
                        }
                        callback?.showErrorMessage(errorCode, errorMessage)
                        // After the error is forwarded, each of the two codes opens its own
                        // interceptor, avatar or identify, and both are called with argument 1.
                        if (TextUtils.equals("-9803099", errorCode)) {
                            CheaterUtils.showAvatarInterceptor(1)
                        } else if (TextUtils.equals("-9803098", errorCode)) {
                            CheaterUtils.showIdentifyInterceptor(1)
                        }

                    }

                    override fun onSuccess(response: ZAResponse<ZAResponse.Data?>) {
                        callback?.onSuccess(response)
                        // 赞了对方
                        val bundle = Bundle()
                        bundle.putLong("user_id", userId)
                        bundle.putInt("source", source)
                        BroadcastUtil.sendBroadcastWithExtras(BaseApplication.getAppContext(), bundle, "like_personal_success")
                    }
                })
    }

    /**
     * Delegates to joinGroupInternal with source 0 and showToast true, so this sends a join
     * request rather than fetching history.
     */
    override fun requestChatHistory(groupId: String, provider: LifecycleProvider<*>?, callback: ZANetworkCallback<ZAResponse<ZAResponse.Data?>>?) {
        joinGroupInternal(groupId, 0, provider, callback, true)
    }

    /**
     * Sends joinGroup for groupId and source. The showToast argument decides whether a non-empty
     * server message is shown as a toast on success.
     */
    fun joinGroupInternal(groupId: String, source: Int, provider: LifecycleProvider<*>?, callback: ZANetworkCallback<ZAResponse<ZAResponse.Data?>>?, showToast: Boolean) {
        callback?.setShowError(false)
        ZANetwork.getRequestManager(provider)
                .request(ZANetwork.createService(MessageService::class.java)
                        .joinGroup(groupId, source))
                .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data?>>() {
                    override fun onStart() {
                        callback?.onStart()
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        callback?.onError(e)
                    }

                    override fun onCancel() {
                        callback?.onCancel()
                    }

                    override fun showErrorMessage(errorCode: String, errorMessage: String) {
                        super.showErrorMessage(errorCode, errorMessage)
                        // After the default handling, the four listed codes each open a page or
                        // show a toast before the caller is told. Codes that are not listed only
                        // go to the caller.
                        when (errorCode) {
                            "-980111" -> {
                                ActivitySwitchUtils.openIdCardAuthentication(6)
                            }
                            "-980112" -> {
                                // The order source is set before the pay page opens, so that
                                // payment is tagged with 10015.
                                OrderSource.sourceCode = 10015
                                ActivitySwitchUtils.openPayRose()
                            }
                            "-980115" -> {
                                ActivitySwitchUtils.openPhoneAuthentication(7)
                            }
                            "-980116" -> {
                                // 直播中先提示下麦，不再回调
                                val otherProvider = RouterManager.getProvider("/module_live/provider/LiveProvider") as ILiveProvider?
                                if (otherProvider != null && otherProvider.isLiveRunning()) {
                                    ToastUtils.showToast(BaseApplication.getAppContext(), "下麦后再加群哦~")
                                    return
                                } else {
                                    ActivitySwitchUtils.openVideoAuthWithSource(3)
                                }
                            }
                        }
                        callback?.showErrorMessage(errorCode, errorMessage)
                    }

                    override fun onSuccess(response: ZAResponse<ZAResponse.Data?>) {
                        // A toast needs both showToast set to true and a non-empty msg; a null
                        // data or null msg produces no toast.
                        if (!response.data?.msg.isNullOrEmpty() && showToast) {
                            ToastUtils.showToast(BaseApplication.getAppContext(), response.data?.msg)
                        }
                        // 通知已加入群聊
                        EventBus.getDefault().post(Events.JoinGroupChatEvent(groupId))
                        callback?.onSuccess(response)
                    }
                })

    }

    /**
     * Sends applyFriendToSendGift with the gift, user, showArea and source. The entrance value is
     * not sent and is used only to choose the payment source when the server returns -9815001.
     */
    override fun sendMessage(giftId: Long, giftType: Int, userId: Long, showArea: Int, source: Int, entrance: Int, provider: LifecycleProvider<*>?, callback: ZANetworkCallback<ZAResponse<ZAResponse.Data?>>?) {
        callback?.setShowError(false)
        ZANetwork.getRequestManager(provider)
                .request(ZANetwork.createService(MessageService::class.java)
                        .applyFriendToSendGift(giftId, giftType, userId, showArea, source))
                .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data?>>() {
                    override fun onStart() {
                        callback?.onStart()
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        callback?.onError(e)
                    }

                    override fun onCancel() {
                        callback?.onCancel()
                    }

                    override fun showErrorMessage(errorCode: String, errorMessage: String) {
                        super.showErrorMessage(errorCode, errorMessage)
                        // The caller gets the error before any pay page opens.
                        callback?.showErrorMessage(errorCode, errorMessage)
                        if ("-9815001" == errorCode) {
                            // 按展示区域和入口设置支付来源后打开充值
                            if (showArea == 1) {
                                if (entrance == 10) {
                                    OrderSource.sourceCode = 10013
                                } else if (entrance == 5) {
                                    OrderSource.sourceCode = 10020
                                } else {
                                    OrderSource.sourceCode = 10002
                                }
                            } else {
                                if (entrance == 10040) {
                                    OrderSource.sourceCode = 10040
                                } else {
                                    OrderSource.sourceCode = 10014
                                }
                            }
                            ActivitySwitchUtils.openPayRose()
                        }
                    }

                    override fun onSuccess(response: ZAResponse<ZAResponse.Data?>) {
                        callback?.onSuccess(response)
                        // 添加成功后补发该条消息
                        val bundle = Bundle()
                        bundle.putLong("user_id", userId)
                        bundle.putInt("source", source)
                        bundle.putInt("show_area", showArea)
                        BroadcastUtil.sendBroadcastWithExtras(BaseApplication.getAppContext(), bundle, "apply_friend_and_send_gift")
                    }
                })
    }

    /**
     * Does nothing; the storage helpers are created lazily on the first save instead.
     */
    override fun init(context: Context?) {
    }

}
