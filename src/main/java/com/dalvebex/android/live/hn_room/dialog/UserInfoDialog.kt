/*
 * Shows a bottom-anchored profile dialog for a live-room user, with avatar, guard avatar, ID and
 * medal labels, an introduction, and action buttons whose labels and targets depend on
 * LiveType.liveType, LiveType.userRole and whether the viewed user is the current one. show() puts
 * the ids into arguments, initData reads them and calls LiveConfigManager.requestObjectUserInfo
 * with the dialog as the CommonView, and the answer arrives in onDataLoaded (then renderUser) or
 * onDataFailed. For privileged viewers, buildMenu fills menuItems for the "more" popup, and
 * fetchMembers asks the IM chat room for the user's mute flag, which FetchChatRoomMemberCallback
 * writes back before rebuilding the menu. onClick and onItemClick mostly dismiss and forward to
 * UserInfoDialogClickListener, and both read the lateinit user, so renderUser or onDataFailed must
 * run first.
 */
package com.dalvebex.android.live.hn_room.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.decoration.DecorationUtils
import com.dalvebex.android.common.listener.OnItemClickListener
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.DialogConfig
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.LiveType
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ZADialogUtils
import com.dalvebex.android.common.utils.ext.gone
import com.dalvebex.android.common.utils.ext.visible
import com.dalvebex.android.common.view.CommonView
import com.dalvebex.android.common.widget.base.BaseDialogFragment
import com.dalvebex.android.common.widget.popup_menu.MenuItem
import com.dalvebex.android.common.widget.popup_menu.PopupMenu
import com.dalvebex.android.live.BaseLiveActivity
import com.dalvebex.android.live.LiveConfigManager
import com.dalvebex.android.live.R
import com.dalvebex.android.live.entity.LiveUserObject
import com.dalvebex.android.live.utils.MirUserManager
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ToastUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.base.util.ZAArray
import com.talreren.nim.IMFactory
import com.talreren.nim.base.IMCallback
import com.talreren.nim.base.entity.CommonMap

import java.lang.ref.WeakReference

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

import me.yintaibing.universaldrawable.UniversalDrawableFactory
import me.yintaibing.universaldrawable.view.UniversalDrawableButton
import me.yintaibing.universaldrawable.view.UniversalDrawableImageView
import me.yintaibing.universaldrawable.view.UniversalDrawableView

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColorResource

/**
 * Acts as the click listener for its own views, the item listener for its popup menu, and the
 * CommonView that receives the loaded LiveUserObject.
 */
class UserInfoDialog : BaseDialogFragment(), View.OnClickListener, OnItemClickListener<MenuItem>, CommonView<LiveUserObject> {

    /**
     * Pixel sizes are computed once from the application context when the dialog is constructed.
     * sendGiftWidth is the fixed width of the send-gift button when it stands alone, and
     * buttonMargin is its end margin when it sits beside the private-chat button.
     */
    private val sendGiftWidth = DensityUtils.dp2px(BaseApplication.getAppContext(), 152f)
    private val buttonMargin = DensityUtils.dp2px(BaseApplication.getAppContext(), 28f)
    private val avatarSize = DensityUtils.dp2px(BaseApplication.getAppContext(), 80f)
    private val avatarPadding = DensityUtils.dp2px(BaseApplication.getAppContext(), 2f)
    /**
     * Rebuilt from scratch by buildMenu. The ids 2, 4, 8, 16, 32, 64 and 128 are the values
     * onItemClick switches on.
     */
    private val menuItems = ZAArray<MenuItem>()
    /**
     * userSid, userId, anchorId and chatRoomId are filled from arguments in initData. Missing
     * arguments leave "" or 0.
     */
    private var userSid = ""
    private var userId = 0L
    private var anchorId = 0L
    private var chatRoomId = 0L
    /**
     * Assigned only in renderUser or onDataFailed. Any handler that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var user: LiveUserObject
    /**
     * Stays false until FetchChatRoomMemberCallback reports the flag. buildMenu uses it to pick
     * either the mute item or the cancel-mute item.
     */
    private var muted = false
    private var roomManager = false
    private var clickListener: UserInfoDialogClickListener? = null
    override fun getLayoutId() = R.layout.dialog_user_info

    /**
     * A null or empty URL switches to the empty-guard mask and hides the avatar with INVISIBLE,
     * which keeps its layout space. Otherwise it loads the URL resized by PhotoUrlUtils with
     * buttonMargin as the size argument.
     */
    fun showGuardAvatar(avatarURL: String?) {
        if (avatarURL == null || avatarURL.isEmpty()) {
            requireView().findViewById<ImageView>(R.id.iv_guard_avatar_mask).imageResource = R.drawable.img_xiangqin_guard_empty
            requireView().findViewById<ImageView>(R.id.iv_guard_avatar).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_guard_avatar_mask).imageResource = R.drawable.img_xiangqin_guard
            requireView().findViewById<ImageView>(R.id.iv_guard_avatar).visibility = View.VISIBLE
            ImageLoaderUtil.loadImage(requireView().findViewById<ImageView>(R.id.iv_guard_avatar), PhotoUrlUtils.resizeUrl(avatarURL, buttonMargin))
        }

    }

    /**
     * Each argument falls back to 0 or "" when absent. The profile request reports back to this
     * dialog through onDataLoaded or onDataFailed.
     */
    override fun initData() {
        userId = arguments?.getLong("user_id") ?: 0L
        userSid = arguments?.getString("user_sid", "") ?: ""
        anchorId = arguments?.getLong("anchorId") ?: 0L
        chatRoomId = arguments?.getLong("chat_room_id") ?: 0L
        LiveConfigManager.requestObjectUserInfo(userSid, this)
    }

    override fun getWindowAnimations() = R.style.BottomPopupWindow

    /**
     * Built on first use from the current activity. If there is no activity at that moment, the
     * lazy value is cached as null, and every later call also gets null.
     */
    private val popupMenuLazy by lazy {
        activity?.let { PopupMenu.Builder(it).setItemClickListener(this).build() }
    }

    private fun getPopupMenu() = popupMenuLazy

    /**
     * Kept in a field while the member query is pending and cleared in onDestroy. The callback
     * itself holds the dialog only weakly.
     */
    private var memberCallback: FetchChatRoomMemberCallback? = null
    // 2: leave the mic, 4: mention the user
    private var atMode = 0
    // 2: invite to the mic, 4: end the mic, 8: view the profile
    private var inviteMode = 0
    /**
     * Left empty because the view click listeners are attached in renderUser and onDataFailed,
     * once a user object exists.
     */
    override fun initListeners() {

    }

    /**
     * The first item is always mute or cancel-mute. Only userRole 1 gets more items. Example: role
     * 1, not muted, not a room manager, user not found by MirUserManager gives items 2, 8 and 64.
     */
    fun buildMenu() {
        val isMu = LiveType.userRole == 1
        menuItems.clear()
        if (muted) {
            menuItems.add(MenuItem(4, getString(R.string.mute_cancel)))
        } else {
            menuItems.add(MenuItem(2, getString(R.string.mute)))
        }
        if (!isMu) {
            return
        }
        menuItems.add(MenuItem(8, getString(R.string.kick_out_room)))
        if (roomManager) {
            menuItems.add(MenuItem(128, getString(R.string.cancel_room_manager)))
        } else {
            menuItems.add(MenuItem(64, getString(R.string.set_room_manager)))
        }
        // Only users found by MirUserManager get the pairing items. Live types 4 and 8 get the
        // guard-king item (32). Other types get lock-lovers (16), and only when the current user
        // is a matchmaker.
        if (MirUserManager.findUser(userId) != null) {
            if (LiveConfigManager.getLiveUser().isMatchmaker && (LiveType.liveType != 4 && LiveType.liveType != 8)) {
                menuItems.add(MenuItem(16, getString(R.string.lock_lovers)))
            }
            if (LiveType.liveType == 4 || LiveType.liveType == 8) {
                menuItems.add(MenuItem(32, getString(R.string.set_guard_king)))
            }
        }
    }

    /**
     * Derives the target's IM account by swapping the current user's id for the target id inside
     * the own account string. Example: own id 100 with account "100@x" and target 200 gives
     * "200@x". String.replace swaps every occurrence of the id text.
     */
    fun fetchMembers() {
        var accId = LiveConfigManager.getConfigOrDefault().nimAccId
        if (accId == null || accId.isEmpty()) {
            // Fallback used when the config has no IM account id.
            accId = "$userId@quyuehui-release"
        } else {
            accId = accId.replace(LiveConfigManager.getLiveUser().userId.toString(), userId.toString())
        }
        memberCallback = FetchChatRoomMemberCallback(this)
        // Queries a single account. The result goes to the stored callback, which rebuilds the
        // menu.
        IMFactory.getInstance().fetchChatRoomMembers(chatRoomId.toString(), mutableListOf(accId), memberCallback!!)
    }

    /**
     * Sets the labels and the atMode/inviteMode values that onClick later switches on. tv_at uses
     * mode 2 only when liveType is 1, userRole is 2 and the viewed user is the current one;
     * otherwise it uses mode 4. tv_invite uses mode 2 or 4 only when role 1 views someone else,
     * and mode 8 in every other case.
     */
    fun updateBottomButtons() {
        requireView().findViewById<TextView>(R.id.tv_at).run {
            if (LiveType.liveType == 1 && LiveType.userRole == 2 && LiveConfigManager.isCurrentUser(userId)) {
                atMode = 2
                textColorResource = R.color.color_FD4E6E
                setText(R.string.down_to_mic)
            } else {
                atMode = 4
                textColorResource = R.color.color_484756
                setText(R.string.at_ta)
            }
        }
        // Hidden first, so only the on-mic branch below makes the middle button visible again. A
        // repeated render cannot leave it showing.
        requireView().findViewById<Group>(R.id.group_middle_btn).gone()
        requireView().findViewById<TextView>(R.id.tv_invite).run {
            if (LiveType.userRole == 1 && !LiveConfigManager.isCurrentUser(userId)) {
                textColorResource = R.color.color_FD4E6E
                if (MirUserManager.findUser(userId) == null) {
                    inviteMode = 2
                    // Before inviting, live types 1, 2 and 9 get the blind-date label; all other
                    // types get the mic label.
                    setText(if (1 == LiveType.liveType || 2 == LiveType.liveType || 9 == LiveType.liveType) R.string.invite_to_blind_date else R.string.invite_to_got_mic)
                } else {
                    if (LiveType.liveType != 5) {
                        requireView().findViewById<Group>(R.id.group_middle_btn).visible()
                        // Attached here rather than in onClick, and replaced on every render. It
                        // dismisses and forwards to onUserRemarkClick.
                        requireView().findViewById<TextView>(R.id.tv_middle_btn).onClick {
                            dismissSafely()
                            clickListener?.run {
                                onUserRemarkClick(user)
                            }
                        }
                    }
                    inviteMode = 4
                    setText(R.string.end_mic)
                }
            } else {
                inviteMode = 8
                textColorResource = R.color.color_484756
                setText(R.string.view_profile)
            }

        }

    }

    /**
     * With a region-5 decoration, the mask is shown and the first decoration is applied. Without
     * one, the avatar gets padding and a white shape-3 background that shows around the image as a
     * border, and the mask is removed. In both cases the avatar is then loaded at avatarSize for
     * the user's gender.
     */
    fun showAvatar(user: LiveUserObject) {
        val decorations = DecorationUtils.getDecorationsForRegion(user.decorates, 5)
        if (decorations != null && decorations.isNotEmpty()) {
            val maskIv = requireView().findViewById<ImageView>(R.id.iv_avatar_mask)
            maskIv.visibility = View.VISIBLE
            DecorationUtils.applyDecoration(maskIv, decorations[0], 5, anchorId, LiveType.liveType)
        } else {
            with(requireView().findViewById<UniversalDrawableImageView>(R.id.iv_avatar)) {
                setPadding(avatarPadding, avatarPadding, avatarPadding, avatarPadding)
                UniversalDrawableFactory.createStateless().shape(3).colorFill(this@UserInfoDialog.context, R.color.white).asBackground(this)
            }
            requireView().findViewById<ImageView>(R.id.iv_avatar_mask).visibility = View.GONE

        }
        ImageLoaderUtil.loadAvatarForGender(requireView().findViewById<UniversalDrawableImageView>(R.id.iv_avatar), PhotoUrlUtils.getAvatarUrl(user.userId, user.avatarURL, user.checkingAvatarURL, avatarSize), user.gender)

    }

    /**
     * A tap on the root view dismisses the dialog. Child views with their own click listeners
     * consume their taps before it.
     */
    override fun initView() {
        setGravity(Gravity.BOTTOM)
        view?.setOnClickListener {
            dismissSafely()
        }
    }

    /**
     * Action 0 forwards at once. Action 1 first shows a confirmation dialog with the nickname and
     * id, and forwards only from its confirm button. Any other value does nothing. onItemClick
     * passes 1 for item 2 and 0 for item 4.
     */
    fun handleAction(action: Int) {
        when (action) {
            0 -> {
                clickListener?.onUserGiftClick(user, action)
            }
            1 -> {
                ZADialogUtils.createDialog(DialogConfig(context, "", getString(R.string.mute_confirm_tip, user.nickname, user.userId), getString(R.string.i_think_again), "", getString(R.string.confirm_mute), "", null,
                        DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                            clickListener?.onUserGiftClick(user, action)
                        }, null)).show()

            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_avatar -> {
                clickListener?.onUserReportClick(user)
            }
            R.id.tv_more -> {
                // When the popup is null, nothing is shown. The popup gets the current menuItems,
                // which the member callback may rebuild later.
                getPopupMenu()?.setData(menuItems)?.showAsDropDown(requireView().findViewById<TextView>(R.id.tv_more))
                // The exposure report is sent only when the lock-lovers item (16) is in the menu.
                if (menuItems.any { it.id == 16 }) {
                    AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(72).setAccessPointDesc("\u76f4\u64ad\u95f4-\u7ea2\u5a18\u89c6\u89d2-\u9501\u5b9a\u60c5\u4fa3\u5165\u53e3\u66dd\u5149").setExtString1(user.userId.toString()).report()
                }
            }
            R.id.tv_report -> {
                // Reporting oneself is refused with a toast, and the dialog stays open.
                if (LiveConfigManager.isCurrentUser(user.userId)) {
                    ToastUtils.showToast(context, R.string.can_not_report_self)
                } else {
                    dismissSafely()
                    clickListener?.onUserGiftSendClick(user)
                }

            }
            R.id.bg_guard_rank -> {
                clickListener?.onUserMicClick(user)
            }
            R.id.btn_private_chat -> {
                dismissSafely()
                clickListener?.onUserAtClick(user)
                AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(71).setAccessPointDesc("\u76f4\u64ad\u95f4-\u79c1\u804a\u6309\u94ae\u70b9\u51fb").setExtString1(user.userId.toString()).report()
            }
            R.id.btn_send_gift -> {
                dismissSafely()
                // Same conditions under which updateSendButtons shows the plain send-gift label,
                // so the click matches the label shown.
                if (user.isFriend || user.canPrivateChat || LiveConfigManager.isCurrentUser(user.userId)) {
                    clickListener?.onUserShareClick(user)
                } else {
                    clickListener?.onUserCoupleClick(user)
                    AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(70).setAccessPointDesc("\u76f4\u64ad\u95f4-\u52a0\u597d\u53cb\u6309\u94ae\u70b9\u51fb").setExtString1(user.userId.toString())
                            .setExtInt1(if (user.gender != LiveConfigManager.getLiveUser().gender) 1 else 2).report()
                }

            }
            R.id.tv_at -> {
                // atMode is 0 until updateBottomButtons runs, so a click before that matches no
                // branch.
                when (atMode) {
                    2 -> {
                        dismissSafely()
                        clickListener?.onUserMuteClick(user)
                        AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(270).setAccessPointDesc("\u4e0b\u9ea6\u6309\u94ae\u70b9\u51fb").report()
                    }
                    4 -> {
                        if (LiveConfigManager.isCurrentUser(userId)) {
                            ToastUtils.showToast(context, R.string.can_not_at_self)
                        } else {
                            dismissSafely()
                            clickListener?.onUserProfileClick(user)
                        }
                    }
                }
            }
            R.id.tv_invite -> {
                // Same pattern as tv_at: mode 2 is the not-on-mic case, 4 the on-mic case and 8
                // the view-profile case, all set in updateBottomButtons.
                when (inviteMode) {
                    2 -> {
                        dismissSafely()
                        clickListener?.onUserBlockClick(user)
                    }
                    8 -> {
                        dismissSafely()
                        clickListener?.onUserReportClick(user)
                    }
                    4 -> {
                        dismissSafely()
                        clickListener?.onUserMuteClick(user)
                    }
                }
            }
            R.id.tv_profile -> {
                dismissSafely()
                clickListener?.onUserAddFriendClick(user)
            }
        }
    }

    /**
     * Drops the strong reference to the pending callback, so only its weak reference to the dialog
     * remains.
     */
    override fun onDestroy() {
        super.onDestroy()
        memberCallback = null
    }

    /**
     * Holds the dialog weakly, so a pending IM query does not keep a closed dialog in memory.
     */
    class FetchChatRoomMemberCallback(d: UserInfoDialog) : IMCallback<List<CommonMap>> {
        var dialogRef: WeakReference<UserInfoDialog> = WeakReference(d)
        override fun onSuccess(list: List<CommonMap>?) {
            var muted = false
            // An empty or null list leaves muted false. For a non-empty list, only the first
            // entry's "isMuted" value is read, and a missing key also counts as false.
            if (list?.isNotEmpty() == true) {
                muted = list[0].map["isMuted"] as Boolean? == true
            }
            dialogRef.get()?.run {
                // The result is applied only while the dialog still exists and is visible, and the
                // menu is rebuilt so its first item matches the flag.
                if (this.isVisible) {
                    this.muted = muted
                    buildMenu()
                }
            }
        }

        /**
         * On failure, muted keeps its previous value and the menu is left as built.
         */
        override fun onFailure(code: Int, error: Throwable?) {

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A response arriving after the dialog is hidden or dismissed is ignored.
     */
    override fun onDataLoaded(data: LiveUserObject) {
        if (isVisible) {
            renderUser(data)
        }
    }

    fun renderUser(`object`: LiveUserObject) {
        // Assigned first, because updateSendButtons and the click handlers read user.
        user = `object`
        requireView().findViewById<TextView>(R.id.tv_report)?.visibility = View.VISIBLE
        requireView().findViewById<UniversalDrawableView>(R.id.bg_guard_rank)?.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_guard_avatar_mask)?.visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.line_h)?.visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.line_v_1)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_at)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_invite)?.visibility = View.VISIBLE
        showAvatar(`object`)
        showGuardAvatar(`object`.guardInfo?.guardAvatar)
        roomManager = `object`.isRoomManager
        // The menu is offered to role 1 or to room managers, and never for one's own profile.
        // buildMenu gives a room manager who is not role 1 only the mute or cancel-mute item.
        if ((LiveType.userRole == 1 || LiveConfigManager.getLiveUser().isRoomManager) && !LiveConfigManager.isCurrentUser(`object`.userId)) {
            buildMenu()
            fetchMembers()
            requireView().findViewById<TextView>(R.id.tv_more).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_more).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.tv_nickname).run {
            text = `object`.nickname
        }
        // remainLen is the width budget for the label row: screen width minus 20dp. The
        // beautiful-number view and each added medal subtract from it.
        val horizontalMargin = DensityUtils.dp2px(context, 4f)
        var remainLen = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 20f)
        // A null or 0 beautiful number adds no ID label.
        if (`object`.beautifulNum != null && `object`.beautifulNum != 0L) {
            // with attachToRoot the inflater returns the labels container
            val beautifulNumLayout = LayoutInflater.from(context).inflate(R.layout.layout_beautiful_num, requireView().findViewById<LinearLayout>(R.id.layout_labels), true) as ViewGroup
            beautifulNumLayout.findViewById<TextView>(R.id.tv_id)?.run {
                text = "ID:${`object`.beautifulNum}"
            }
            // With attachToRoot the inflated view is the labels container, so this measures the
            // whole container in its current state, not just the new label.
            beautifulNumLayout.measure(0, 0)
            remainLen -= beautifulNumLayout.measuredWidth
        }
        val topDecorations = DecorationUtils.getDecorationsForRegion(`object`.decorates, 10)
        if (topDecorations == null || topDecorations.isEmpty()) {
            requireView().findViewById<ImageView>(R.id.iv_top_decoration).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_top_decoration).visibility = View.VISIBLE
            val size = DecorationUtils.parseSizeToRect(topDecorations[0].profilePopTopSize)
            val displayWidth = DensityUtils.getScreenWidth(context)
            // Scales the decoration to screen width while keeping its aspect ratio. Example: a
            // 750×200 size on a 1080px screen gives a height of 288.
            val height: Float = size.height().toFloat() / size.width() * displayWidth
            requireView().findViewById<ImageView>(R.id.iv_top_decoration).layoutParams?.run {
                this.height = height.toInt()
            }
            ImageLoaderUtil.loadImage(requireView().findViewById<ImageView>(R.id.iv_top_decoration), topDecorations[0].profilePopTopImg)
        }
        // Region-6 medals are added in order, as long as each one fits the remaining budget. A
        // medal that does not fit is skipped, but a smaller one after it can still be added.
        DecorationUtils.getDecorationsForRegion(`object`.decorates, 6)?.forEachIndexed { index, decoration ->
            val size = DecorationUtils.parseSizeToRect(decoration.profilePopMedalSize)
            if (!size.isEmpty) {
                // A start margin is used only when the row already has a child. Example: 300px
                // remaining, a 120px medal and a 12px margin use 132px, leaving 168px.
                val medalMargin = if (requireView().findViewById<LinearLayout>(R.id.layout_labels).childCount > 0) {
                    horizontalMargin
                } else 0

                val width = medalMargin + size.width()
                if (remainLen >= width) {
                    val medalImg = ImageView(context)
                    val layoutParams = LinearLayout.LayoutParams(size.width(), size.height())
                    layoutParams.marginStart = medalMargin
                    requireView().findViewById<LinearLayout>(R.id.layout_labels).addView(medalImg, layoutParams)
                    remainLen -= width
                    ImageLoaderUtil.loadImage(medalImg, decoration.profilePopMedalImg)
                    DecorationUtils.bindClickListener(medalImg, 6, decoration, anchorId, LiveType.liveType)
                }
            }
        }
        requireView().findViewById<TextView>(R.id.tv_introduce).run {
            text = `object`.infoContent
        }
        // Friends, or users who allow private chat, get the two-button layout.
        updateSendButtons(`object`.isFriend || `object`.canPrivateChat)
        updateBottomButtons()
        // A null value is treated like false.
        if (`object`.showModifyProfile == true) {
            requireView().findViewById<TextView>(R.id.tv_profile)?.visibility = View.VISIBLE
        }
        // Listeners are attached only after user is set, so these clicks never reach an
        // uninitialized user.
        ViewsUtil.setOnClickListener(requireView().findViewById<UniversalDrawableImageView>(R.id.iv_avatar), this)
        ViewsUtil.setOnClickListener(requireView().findViewById<TextView>(R.id.tv_more), this)
        ViewsUtil.setOnClickListener(requireView().findViewById<TextView>(R.id.tv_report), this)
        ViewsUtil.setOnClickListener(requireView().findViewById<TextView>(R.id.tv_profile), this)
        ViewsUtil.setOnClickListener(requireView().findViewById<UniversalDrawableView>(R.id.bg_guard_rank), this)
        ViewsUtil.setOnClickListener(requireView().findViewById<UniversalDrawableButton>(R.id.btn_private_chat), this)
        ViewsUtil.setOnClickListener(requireView().findViewById<UniversalDrawableButton>(R.id.btn_send_gift), this)
        ViewsUtil.setOnClickListener(requireView().findViewById<TextView>(R.id.tv_at), this)
        ViewsUtil.setOnClickListener(requireView().findViewById<TextView>(R.id.tv_invite), this)
        AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(69).setAccessPointDesc("\u76f4\u64ad\u95f4-\u8d44\u6599\u5c42\u66dd\u5149\u4eba\u6570/\u6b21\u6570").setExtString1(`object`.userId.toString()).report()
    }

    /**
     * Only code -9807062 is handled; any other failure leaves the dialog unchanged. The tip text
     * is shown only when a description is given.
     */
    override fun onDataFailed(code: String?, description: String?) {
        if ("-9807062" == code) {
            if (description != null) {
                view?.findViewById<TextView>(R.id.tv_tip)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tv_tip)?.run {
                    text = description
                }
            }
            view?.findViewById<TextView>(R.id.tv_report)?.visibility = View.VISIBLE
            ViewsUtil.setOnClickListener(view?.findViewById<TextView>(R.id.tv_report), this)
            // A placeholder carrying only userId, so the report button and the menu items have a
            // user to forward.
            user = LiveUserObject()
            user.userId = userId
            // isAdded guards the getString calls in buildMenu and the activity used by the popup.
            if (isAdded && (LiveType.userRole == 1 || LiveConfigManager.getLiveUser().isRoomManager) && !LiveConfigManager.isCurrentUser(userId)) {

                buildMenu()
                fetchMembers()
                view?.findViewById<TextView>(R.id.tv_more)?.visibility = View.VISIBLE
                ViewsUtil.setOnClickListener(view?.findViewById<TextView>(R.id.tv_more), this)
            } else {
                view?.findViewById<TextView>(R.id.tv_more)?.visibility = View.GONE
            }
        }
    }

    /**
     * Switches between two layouts. In the first, send-gift is constrained after private chat with
     * width 0 (it fills the remaining space between its constraints) and an end margin. In the
     * second, send-gift stands alone from the parent start with the fixed sendGiftWidth. The
     * current user always sees the plain send-gift label.
     */
    private fun updateSendButtons(showPrivate: Boolean) {
        val params = requireView().findViewById<UniversalDrawableButton>(R.id.btn_send_gift).layoutParams as ConstraintLayout.LayoutParams

        if (showPrivate && !LiveConfigManager.isCurrentUser(user.userId)) {
            requireView().findViewById<Button>(R.id.btn_private_chat).visibility = View.VISIBLE
            requireView().findViewById<UniversalDrawableButton>(R.id.btn_private_chat).setText(R.string.private_chat)
            requireView().findViewById<Button>(R.id.btn_send_gift).visibility = View.VISIBLE
            requireView().findViewById<UniversalDrawableButton>(R.id.btn_send_gift).setText(R.string.send_gift_1)
            // The unused start constraint is cleared in each branch, so the two start constraints
            // never both apply.
            params.startToStart = ConstraintLayout.LayoutParams.UNSET
            params.startToEnd = R.id.btn_private_chat
            params.rightMargin = buttonMargin
            params.marginEnd = buttonMargin
            params.width = 0
        } else {
            requireView().findViewById<Button>(R.id.btn_private_chat).visibility = View.GONE
            requireView().findViewById<Button>(R.id.btn_send_gift).visibility = View.VISIBLE
            requireView().findViewById<UniversalDrawableButton>(R.id.btn_send_gift).setText(if (LiveConfigManager.isCurrentUser(user.userId)) R.string.send_gift_1 else R.string.send_gift_and_add_friend)
            params.startToEnd = ConstraintLayout.LayoutParams.UNSET
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            params.rightMargin = 0
            params.marginEnd = 0
            params.width = sendGiftWidth
        }
    }

    /**
     * May be null. Every forward uses a safe call, so without a listener the buttons only dismiss
     * or do nothing.
     */
    fun setClickListener(listener: UserInfoDialogClickListener?) {
        clickListener = listener
    }

    /**
     * Maps the chosen item to an action code for the report: 2 and 4 map to 1, 8 to 2, 64 to 3,
     * 128 to 4, 16 to 5 and 32 to 6. An unknown id reports 0.
     */
    override fun onItemClick(v: View, item: MenuItem) {
        var action = 0
        when (item.id) {
            2 -> {
                dismissSafely()

                handleAction(1)
                action = 1
            }
            4 -> {
                dismissSafely()

                handleAction(0)
                action = 1
            }
            8 -> {
                dismissSafely()
                clickListener?.onUserChatClick(user)
                action = 2
            }
            32 -> {
                dismissSafely()
                clickListener?.onUserKickClick(user)
                action = 6

            }
            64 -> {
                dismissSafely()
                clickListener?.onUserFollowClick(user, true)
                action = 3
            }
            128 -> {
                dismissSafely()
                clickListener?.onUserFollowClick(user, false)
                action = 4
            }
            16 -> {
                val coupleInfo = user.coupleInfo
                // Lock-lovers is refused when the user already has a couple entry with a non-zero
                // userId. The early return also skips the report.
                if (coupleInfo != null && coupleInfo.userId != 0L) {
                    ToastUtils.showToast(activity, getString(R.string.has_couple_toast))
                    return
                }
                dismissSafely()
                clickListener?.onUserInfoClick(user)
                action = 5
            }
        }


        AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(222).setAccessPointDesc("\u8d44\u6599\u5f39\u5c42\u66f4\u591a\u70b9\u51fb\u64cd\u4f5c").setExtInt1(action)
                .setExtInt2(LiveType.liveType)
                .report()

    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun show(activity: BaseLiveActivity<*, *, *>, userId: Long, userSid: String?, anchorId: Long, chatRoomId: Long, listener: UserInfoDialogClickListener?) {
            UserInfoDialog().apply {
                arguments = Bundle().apply {
                    putLong("user_id", userId)
                    putString("user_sid", userSid ?: "")
                    putLong("anchorId", anchorId)
                    putLong("chat_room_id", chatRoomId)

                }
                setClickListener(listener)
            }.show(activity.supportFragmentManager)
        }
    }
}
