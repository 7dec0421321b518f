/*
 * Shows a group chat member's profile in a dialog anchored to the bottom of the screen, and offers
 * actions on that member. showDialog packs the ids into the fragment arguments. initData reads
 * them back and asks the presenter for the member's info, which returns through showMemberInfo or
 * onError. showMemberInfo fills the views, stores memberInfo and only then attaches the click
 * listeners. onClick sends each tap to navigation, to the host activity, to the presenter, or to a
 * PopupMenu whose choices come back in onItemClick. The presenter is attached in initView and
 * detached in onDestroyView.
 */
package com.dalvebex.android.message.ui.chat.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentManager
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.entity.BaseUserInfoEntity
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.listener.OnItemClickListener
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.AccountTool
import com.dalvebex.android.common.utils.FragmentUtils
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ReportUtil
import com.dalvebex.android.common.utils.ScreenUtils
import com.dalvebex.android.common.widget.base.BaseDialogFragment
import com.dalvebex.android.common.widget.popup_menu.MenuItem
import com.dalvebex.android.common.widget.popup_menu.PopupMenu
import com.dalvebex.android.message.R
import com.dalvebex.android.message.contract.IMessageContract
import com.dalvebex.android.message.contract.MessagePresenter
import com.dalvebex.android.message.model.bean.MemberInfoBean
import com.dalvebex.android.message.ui.chat.entity.BlindDateWaitingEntity
import com.dalvebex.android.message.ui.chat.group.GroupChatActivity
import com.talreren.base.util.ToastUtils
import com.talreren.base.util.ViewsUtil
import kotlinx.android.synthetic.main.window_chat_user_info.*
import org.jetbrains.anko.backgroundResource

/**
 * @desc 聊天界面显示的用户信息
 */
class ChatUserInfoWindow : BaseDialogFragment(), View.OnClickListener,
    OnItemClickListener<MenuItem>, IMessageContract.IChatUserInfoView {

    /**
     * Filled from arguments in initData, with 0 when missing; used as the target of navigation,
     * removal, reports, gifts and the @ mention.
     */
    private var userId: Long = 0

    /**
     * Compared with the current account's id when the tvMore menu is built, to decide whether the
     * removal entry is offered.
     */
    private var groupOwnerId: Long = 0L

    /**
     * Stays null until showMemberInfo stores a bean while the dialog is visible; branches that
     * need it do nothing while it is null.
     */
    private var memberInfo: MemberInfoBean? = null

    /**
     * Sent to getMemberInfo; showDialog already turns a null sid into an empty string.
     */
    private var userSid: String = ""

    private var groupId = ""

    /**
     * Created with the fragment, so every dialog instance has its own presenter.
     */
    private var presenter: MessagePresenter = MessagePresenter()


    /**
     * Built on the first tvMore tap; by Kotlin lazy semantics the result, null included when there
     * is no activity yet, is computed once and kept.
     */
    private val mPopupMenu: PopupMenu? by lazy {
        return@lazy activity?.let {
            PopupMenu.Builder(it)
                .setItemClickListener(this@ChatUserInfoWindow)
                .build()

        }
    }

    companion object {

        /**
         * The argument keys written here must match the ones initData reads; source is stored as
         * well.
         */
        @JvmStatic
        fun showDialog(
            fragmentManager: FragmentManager,
            source: Int,
            groupId: String,
            groupOwnerId: Long,
            userId: Long,
            userSid: String?
        ) {
            val dialog = ChatUserInfoWindow()
            val bundle = Bundle()
            bundle.putInt("source", source)
            bundle.putLong("user_id", userId)
            bundle.putString("user_sid", userSid ?: "")
            bundle.putLong("group_owner_id", groupOwnerId)
            bundle.putString("group_id", groupId)
            dialog.arguments = bundle
            dialog.show(fragmentManager)
        }
    }


    override fun getLayoutId() = R.layout.window_chat_user_info

    /**
     * A null or empty avatar switches to the empty mask and hides the image with INVISIBLE, so it
     * keeps its space; otherwise the avatar is loaded cropped to a 28dp square converted to
     * pixels.
     */
    fun updateGuardAvatar(guardAvatar: String?) {
        if (guardAvatar.isNullOrEmpty()) {
            ivGuardAvatarMask.backgroundResource = R.drawable.img_xiangqin_guard_empty
            ivGuardAvatar.visibility = View.INVISIBLE
        } else {
            ivGuardAvatarMask.backgroundResource = R.drawable.img_xiangqin_guard
            ivGuardAvatar.visibility = View.VISIBLE

            ImageLoaderUtil.loadAvatar(
                ivGuardAvatar,
                PhotoUrlUtils.cropSquare(guardAvatar, ScreenUtils.dpToPx(28f))
            )
        }
    }

    /**
     * Uses the application context rather than the fragment's own.
     */
    fun showToast(msg: String) {
        ToastUtils.showToast(BaseApplication.getAppContext(), msg)
    }

    override fun initData() {
        // Each read falls back to its default when arguments is null.
        userId = arguments?.getLong("user_id") ?: 0
        userSid = arguments?.getString("user_sid") ?: ""
        groupId = arguments?.getString("group_id") ?: ""
        arguments?.getInt("source")
        groupOwnerId = arguments?.getLong("group_owner_id") ?: 0L
        // The reply arrives in showMemberInfo on success or in onError on failure.
        presenter.getMemberInfo(userSid)
    }

    override fun getWindowAnimations(): Int {
        return R.style.BottomPopupWindow
    }

    /**
     * Returns the host only when it is a GroupChatActivity, otherwise null.
     */
    fun getGroupChatActivity(): GroupChatActivity? {
        return if (activity != null && activity is GroupChatActivity) {
            activity as GroupChatActivity
        } else null
    }

    override fun initView() {
        presenter.attachView(this)
        setGravity(Gravity.BOTTOM)
    }

    override fun initListeners() {
        ivAvatar.keepScreenOn = true
    }

    override fun onClick(v: View) {
        when (v) {
            bgGuardRank -> {
                ActivitySwitchUtils.openGuardRankDefault(userId.toString(), userSid, 2)
            }
            // Acts only when the host is a GroupChatActivity and memberInfo is loaded; otherwise
            // neither the waiting view nor the report happens. The group id comes from the
            // activity, not from the groupId field.
            btnInviteBlind -> {
                getActivity()?.takeIf {
                    it is GroupChatActivity
                }?.apply {
                    memberInfo?.let {
                        val groupChatActivity = this as GroupChatActivity
                        groupChatActivity.showBlindDateWaiting(
                            BlindDateWaitingEntity(
                                0,
                                it.avatarUrl,
                                it.nickName,
                                this@ChatUserInfoWindow.userId,
                                groupChatActivity.groupId,
                                it.gender
                            )
                        )

                        AccessPointReporter.create()
                            .setResourceKey("interestingdate")
                            .setAccessPoint(132)
                            .setAccessPointDesc("消息群组-邀请相亲点击")
                            .setExtInt1(1)
                            .report()
                    }
                }
            }
            tvMore -> {
                // When the current account owns the group, the list holds 256 then 257; for anyone
                // else it holds only 257.
                val items: ArrayList<MenuItem> = if (groupOwnerId == AccountManager.getInstance().userId) {
                    arrayListOf(MenuItem(256, "移出群"), MenuItem(257, "举报"))
                } else {
                    arrayListOf(MenuItem(257, "举报"))
                }
                // Nothing is shown when mPopupMenu is null.
                mPopupMenu?.setData(items)?.showAsDropDown(tvMore)
            }
            btnPrivateChat -> {
                memberInfo?.let {
                    // With a relation, this opens the chat. Without one, a friend request with the
                    // gift is sent only when the bean carries a gift. hideMemberInfo later sets
                    // hasRelational, so the next tap opens the chat.
                    if (it.hasRelational) {
                        ActivitySwitchUtils.openChatWithUser(userId, 9)
                    } else {
                        it.gift?.let { gift ->
                            presenter.applayFriendToSendGift(
                                gift.giftId,
                                gift.num, userId, 10040
                            )
                        }
                    }
                }
            }
            tvAt -> {
                // Returns before the report and before the dismiss, so the dialog stays open.
                if (AccountTool.isCurrentAccount(userId)) {
                    showToast(getString(R.string.can_not_at_self))
                    return
                }
                // The mention is inserted only for a GroupChatActivity host, with an empty
                // nickname if memberInfo is not loaded; the report and the dismiss run either way.
                val groupChatActivity = getGroupChatActivity()
                if (groupChatActivity != null) {
                    val userInfo = BaseUserInfoEntity()
                    userInfo.nickname = memberInfo?.nickName ?: ""
                    userInfo.userId = userId
                    groupChatActivity.footer.insertAtUser(userInfo)
                }

                AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(134)
                    .setAccessPointDesc("群聊详情页-@点击量")
                    .setExtInt1(1)
                    .report()

                dismissSafely()
            }
            ivAvatar -> {
                // The sid comes from the loaded bean, so it is null when no bean was stored.
                ActivitySwitchUtils.openOtherProfileSimple(userId, memberInfo?.userSid, 14)
            }
            tvSendGift -> {
                // The gift panel opens only for a BaseChatActivity context with memberInfo loaded,
                // but the dialog is dismissed in every case.
                if (context != null && context is BaseChatActivity) {
                    memberInfo?.let {
                        val receivedGiftUserInfo = BaseUserInfoEntity().apply {
                            this.avatarURL = it.avatarUrl
                            this.userId = this@ChatUserInfoWindow.userId
                            this.gender = it.gender
                            this.nickname = it.nickName
                        }
                        (context as BaseChatActivity).showGiftPanel(receivedGiftUserInfo)
                    }
                }
                dismissSafely()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    /**
     * Always toasts the message, or an empty string if there is none. For this one error code it
     * also shows the text in tv_tip and exposes tvMore with its listener, so the menu stays
     * reachable without member info.
     */
    override fun onError(errorCode: String?, errorMsg: String?) {
        showToast(errorMsg ?: "")
        if ("-981423" == errorCode) {
            errorMsg.takeIf {
                it != null
            }?.apply {
                tv_tip?.visibility = View.VISIBLE
                tv_tip?.text = this
            }
            tvMore?.visibility = View.VISIBLE
            ViewsUtil.setThrottledClickListener(tvMore, this@ChatUserInfoWindow)
        }
    }

    /**
     * Marks the relation in the cached bean and relabels the button, so btnPrivateChat switches to
     * opening the chat.
     */
    override fun hideMemberInfo() {
        showToast("已申请添加好友")
        memberInfo?.hasRelational = true
        btnPrivateChat.text = "发消息"
    }

    /**
     * 256 asks the presenter to remove the member, and onUserActionDone reports success; 257 files
     * a report with the user and group ids.
     */
    override fun onItemClick(v: View, item: MenuItem) {
        when (item.id) {
            256 -> {
                presenter.removeMemberFromGroupChat(groupId, userId)
            }
            257 -> {
                ReportUtil.report(
                    9,
                    userId,
                    groupId
                )
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun showMemberInfo(bean: MemberInfoBean) {

        // When the dialog is not visible, the bean is dropped and memberInfo stays null, but the
        // listeners below are still attached.
        if (isVisible) {
            memberInfo = bean
            tvMore?.visibility = View.VISIBLE
            bgGuardRank?.visibility = View.VISIBLE
            ivGuardAvatarMask?.visibility = View.VISIBLE
            llNickname?.visibility = View.VISIBLE
            tv_introduce?.visibility = View.VISIBLE
            btnPrivateChat?.visibility = View.VISIBLE
            btnInviteBlind?.visibility = View.VISIBLE
            line1?.visibility = View.VISIBLE
            line2?.visibility = View.VISIBLE
            tvAt?.visibility = View.VISIBLE
            tvSendGift?.visibility = View.VISIBLE

            ImageLoaderUtil.loadAvatarForGender(
                ivAvatar,
                PhotoUrlUtils.cropSquare(bean.avatarUrl, ScreenUtils.dpToPx(80f)),
                bean.gender
            )
            tv_nickname.text = bean.nickName
            iv_vip_label.visibility = if (bean.vip) View.VISIBLE else View.GONE
            // For example, a height of 170 gives "city·age岁·170cm", while a height of 0 or below
            // leaves off the last part.
            if (bean.height > 0) {
                tv_introduce.text = "${bean.workCityStr}·${bean.age}岁·${bean.height}cm"
            } else {
                tv_introduce.text = "${bean.workCityStr}·${bean.age}岁"
            }
            if (bean.hasRelational) {
                btnPrivateChat.text = "发消息"
            } else {
                // For example, num 1 and giftName X give "加好友(1X)".
                if (bean.gift != null) {
                    btnPrivateChat.text = "加好友(${bean.gift.num}${bean.gift.giftName})"
                } else {
                    btnPrivateChat.text = "加好友"
                }
            }
            // Gender 1 gets the first label; any other value gets the second.
            tvSendGift.text = if (bean.gender == 1) "送她礼物" else "送他礼物"
            updateGuardAvatar(bean.guardInfo?.guardAvatar)
        }

        // Listeners are attached only here, so taps before the reply, or before an onError with
        // that code, do nothing.
        ViewsUtil.setThrottledClickListener(ivAvatar, this)
        ViewsUtil.setThrottledClickListener(tvMore, this)
        ViewsUtil.setThrottledClickListener(tvSendGift, this)
        ViewsUtil.setThrottledClickListener(bgGuardRank, this)
        ViewsUtil.setThrottledClickListener(btnPrivateChat, this)
        ViewsUtil.setThrottledClickListener(btnInviteBlind, this)
        ViewsUtil.setThrottledClickListener(tvAt, this)
    }

    /**
     * Only shows a toast; the dialog stays open and its views are not changed.
     */
    override fun onUserActionDone(groupId: String, memberId: Long) {
        showToast("成员已经被移出群")
    }
}
