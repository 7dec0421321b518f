/*
 * Renders the current user's own page: profile header, auth badges, a horizontal photo album, list
 * entries and a banner. initViews creates and registers a local broadcast receiver, then calls
 * onVisibilityChanged(false). That call may show an avatar guide dialog, updates the switch-driven
 * entries, and asks MinePresenter for page data and NewBannerPresenter for banners. The presenters
 * answer through showMineInfo, showPhotos, showLoverAuth, showEmptyState and showBanners, which
 * fill the views and cache fields such as avatarId, isAlbumFull, coupleInfo, specialId and
 * videoAuthStatus that later click handlers read. Broadcasts from other screens re-enter through
 * the public methods, and most of them end in requestMineData.
 */
package com.dalvebex.android.mine.my

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.banner.BannerAccessPointListener
import com.dalvebex.android.common.banner.NewBannerEntity
import com.dalvebex.android.common.banner.NewBannerPresenter
import com.dalvebex.android.common.banner.NewBannerUtil
import com.dalvebex.android.common.banner.NewBannerView
import com.dalvebex.android.common.constants.MineBaseSource
import com.dalvebex.android.common.entity.BasePhotoEntity
import com.dalvebex.android.common.framework.BaseTabFragment
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.listener.OnItemWithPositionClickListener
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.manager.SwitchesManager
import com.dalvebex.android.common.media_manager.UploadMediaView
import com.dalvebex.android.common.media_manager.entity.UploadPhotoEntity
import com.dalvebex.android.common.pay.OrderSource
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.upgrade.presenter.UpgradePresenter
import com.dalvebex.android.common.utils.CheaterUtils
import com.dalvebex.android.common.utils.ClipboardUtil
import com.dalvebex.android.common.utils.CommonDialog
import com.dalvebex.android.common.utils.DialogConfig
import com.dalvebex.android.common.utils.GenderUtils
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ResourceUtil
import com.dalvebex.android.common.utils.ZADialogUtils
import com.dalvebex.android.common.utils.ext.gone
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.utils.ext.visible
import com.dalvebex.android.common.view.BindView
import com.dalvebex.android.common.widget.ListItemLayout
import com.dalvebex.android.common.widget.RedDotUtils
import com.dalvebex.android.common.widget.autosrcoll_banner_listview.AutoScrollBanner
import com.dalvebex.android.common.widget.autosrcoll_banner_listview.ZAAutoScrollBanner
import com.dalvebex.android.mine.R
import com.dalvebex.android.mine.auth.LoverAuthDialog
import com.dalvebex.android.mine.auth.LoverDialogClickListener
import com.dalvebex.android.mine.auth.entity.LoverAuthEntity
import com.dalvebex.android.mine.my.adapter.AlbumAdapter
import com.dalvebex.android.mine.my.entity.CoupleInfo
import com.dalvebex.android.mine.my.entity.MineEntity
import com.dalvebex.android.mine.my.entity.PhotoItem
import com.dalvebex.android.mine.my.presenter.MinePresenter
import com.dalvebex.android.mine.my.view.MineView
import com.dalvebex.android.mine.widget.MineAuthView
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.frame.view.IResultListenerView
import com.talreren.base.util.DateUtils
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.LoadingManager
import com.talreren.base.util.PreferenceUtil
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager

import me.yintaibing.universaldrawable.UniversalDrawableFactory
import me.yintaibing.universaldrawable.view.UniversalDrawableTextView

/**
 * Acts as MineView for MinePresenter, NewBannerView for NewBannerPresenter, the item click
 * listener AlbumAdapter is built with, and LoverDialogClickListener for the lover dialog; through
 * IResultListenerView another object can register to receive this fragment's activity results.
 */
class MineFragment : BaseTabFragment(), MineView, OnItemWithPositionClickListener<PhotoItem>, BindView,
    IResultListenerView, LoverDialogClickListener, NewBannerView {
    /**
     * Built lazily with this fragment and added as a lifecycle observer in initEvents; both the
     * avatar popup and the album photo popup are opened through it.
     */
    private val mUploadMediaView: UploadMediaView by lazy {
        UploadMediaView(this)
    }
    /**
     * Created on first use, which is the requestMineData call made by onVisibilityChanged during
     * initViews; its results come back through the MineView callbacks below.
     */
    private val mPresenter by lazy {
        MinePresenter(this)
    }
    /**
     * Asked for banners on every visibility change, and answers through showBanners and
     * getBannerCount.
     */
    private val mBannerPresenter by lazy {
        NewBannerPresenter(this)
    }
    /**
     * Receives this fragment as its click listener, so taps on album photos reach onItemClick; its
     * photos and itemCount drive the count of free upload slots.
     */
    private val mAlbumAdapter by lazy {
        AlbumAdapter(this)
    }
    /**
     * Assigned in initViews before registerReceiver dereferences it, and set back to null after
     * unregistering.
     */
    private var broadcastReceiver: MineFragmentBroadcastReceiver? = null
    /**
     * Activity whose LocalBroadcastManager the receiver was registered with; unregisterReceiver
     * uses the same one, and when this is null neither registration nor unregistration happens.
     */
    private var hostActivity: Context? = null

    //是否需要刷新视图
    private var needRefresh: Boolean = false
    /**
     * Created on the first lover row tap, and only when the context is an Activity, then reused;
     * showLoverAuth dismisses it before opening a follow-up dialog.
     */
    private var loverAuthDialog: LoverAuthDialog? = null
    /**
     * Couple info from the latest showMineInfo; when the server sent none it is null, and the
     * lover dialog then gets a null avatar and name.
     */
    private var coupleInfo: CoupleInfo? = null
    /**
     * Set through setOnActivityResultListener; onActivityResult forwards every result to it when
     * one is present.
     */
    private var activityResultListener: IResultListenerView.OnActivityResultListener? = null
    /**
     * Zero until showMineInfo runs, so copying the ID before the first load copies 0.
     */
    private var userId: Long = 0
    /**
     * Server beautifulNum; null and 0 both mean there is none, and the ID label and the copy
     * button then fall back to userId.
     */
    private var specialId: Long? = null
    /**
     * Replaced only when the server sends a non-empty phone, so an empty phone keeps the previous
     * value; passed to the phone auth page.
     */
    private var mobile: String? = ""
    /**
     * Video auth fields handed to openVideoAuthOrDefault; intro holds preVideoImageURL, and both
     * fall back to an empty string when the server sends null.
     */
    private var videoUrl = ""
    private var intro = ""
    /**
     * -1 at start and after a failed upload, 0 after a successful upload broadcast, otherwise the
     * server videoStatus.
     */
    private var videoAuthStatus = -1
    /**
     * Starts from the app config avatar and is replaced by the server avatarURL; used to tell
     * whether the avatar sits in the album, and shown in the lover dialog.
     */
    private var avatarUrl = AccountManager.getInstance().appConfig.avatar
    /**
     * Holds avatarStatus, not an ID; compared with AlbumAdapter.verifyingStatus() to block avatar
     * taps and to choose how the avatar is shown, and stays -1 until data arrives.
     */
    private var avatarId = -1
    /**
     * Holds hasPassedAvatar; together with avatarId it chooses between the no-avatar layout and
     * the real avatar, and whether the album upload button is shown.
     */
    private var isAlbumFull = false

    override fun getLayoutId() = R.layout.mine_fragment

    /**
     * The receiver must exist before registerReceiver runs, because that method dereferences it;
     * the closing onVisibilityChanged(false) does the first exposure report, avatar guide check,
     * switch update and data load.
     */
    override fun initViews() {
        super.initViews()
        broadcastReceiver = MineFragmentBroadcastReceiver(this)
        registerReceiver(this)
        onVisibilityChanged(false)
    }

    override fun initEvents() {
        lifecycle.addObserver(mUploadMediaView)
        // Badges start from the cached AccountManager flags; showMineInfo later replaces the phone
        // and video badges with server data, while setZMAuthImg changes again only through
        // onIdCardAuthSuccess.
        rootView.findViewById<MineAuthView>(R.id.cl_auth_view)
            .setMobileAuthImg(AccountManager.getInstance().isVerifiedUser)
        rootView.findViewById<MineAuthView>(R.id.cl_auth_view)
            .setZMAuthImg(AccountManager.getInstance().isVipUser)
        rootView.findViewById<MineAuthView>(R.id.cl_auth_view)
            .setVideoAuthImg(AccountManager.getInstance().isRealNameVerified)
        showNewVersionRedDot()
    }

    fun showNewVersionRedDot() {
        // Passes 1 to show the settings dot when UpgradePresenter reports an unread upgrade, and 0
        // to hide it; this also reruns on the update_mine_tab_red_dot broadcast.
        RedDotUtils.showRedDot(
            rootView.findViewById<ListItemLayout>(R.id.item_setting).redDot,
            if (UpgradePresenter.hasUnreadUpgrade()) 1 else 0
        )
    }

    override fun initData() {
        // A header tap opens the user's own profile through the simple profile route, using the
        // account ID and sid.
        rootView.findViewById<ConstraintLayout>(R.id.cl_head).clickWithTrigger {
            ActivitySwitchUtils.openOtherProfileSimple(
                AccountManager.getInstance().userId,
                AccountManager.getInstance().userSid,
                12
            )
        }
        rootView.findViewById<MineAuthView>(R.id.cl_auth_view).tvAuthPhone.clickWithTrigger {
            openPhotoPage()
        }
        rootView.findViewById<MineAuthView>(R.id.cl_auth_view).tvAuthName.clickWithTrigger {
            openPersonalInfo()
        }
        rootView.findViewById<MineAuthView>(R.id.cl_auth_view).tvAuthVideo.clickWithTrigger {
            // Uses the cached video fields, so the page that opens reflects the last server data
            // or upload broadcast.
            ActivitySwitchUtils.openVideoAuthOrDefault(1, videoAuthStatus, videoUrl, intro)
        }
        rootView.findViewById<MineAuthView>(R.id.cl_auth_view).clAuthLover.clickWithTrigger {
            showLoverAuthDialog()
        }
        rootView.findViewById<ListItemLayout>(R.id.item_profile).clickWithTrigger {
            ActivitySwitchUtils.openMyProfileEdit(1)
            // A per-user key marks the profile dot as seen; for user 1001 it is
            // base_profile_red_dot1001. On the first tap the dot is hidden and the flag is stored,
            // and showMineInfo reads the same key so the dot stays off afterwards.
            val key = AccountManager.getInstance().userId.toString() + ""
            if (!PreferenceUtil.getBoolean(
                    context,
                    "base_profile_red_dot" + key, false
                )
            ) {
                RedDotUtils.showRedDot(rootView.findViewById<ListItemLayout>(R.id.item_profile).redDot, 0)
                PreferenceUtil.putValue(context, "base_profile_red_dot" + key, true)
            }
        }
        rootView.findViewById<ListItemLayout>(R.id.item_mate_conditions).clickWithTrigger {
            ActivitySwitchUtils.openMateConditionEdit(1)
            // Same one-time seen flag as the profile entry, stored under the
            // mate_condition_red_dot key.
            val key = AccountManager.getInstance().userId.toString() + ""
            if (!PreferenceUtil.getBoolean(
                    context,
                    "mate_condition_red_dot" + key, false
                )
            ) {
                RedDotUtils.showRedDot(
                    rootView.findViewById<ListItemLayout>(R.id.item_mate_conditions).redDot,
                    0
                )
                PreferenceUtil.putValue(context, "mate_condition_red_dot" + key, true)
            }
        }
        rootView.findViewById<ListItemLayout>(R.id.item_my_rose).clickWithTrigger {
            // Each pay entry sets the shared OrderSource.sourceCode before opening its page; the
            // value stays until another entry overwrites it.
            OrderSource.sourceCode = 10001
            ActivitySwitchUtils.openPayRose()
        }
        rootView.findViewById<ListItemLayout>(R.id.item_task_center).clickWithTrigger {
            ActivitySwitchUtils.openTaskCenter()
            // Makes the next onResume reload page data once after returning from the task center.
            needRefresh = true
            AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(411)
                .setAccessPointDesc("“我”页面任务中心入口点击").report()
        }
        rootView.findViewById<ListItemLayout>(R.id.item_noble).clickWithTrigger {
            OrderSource.sourceCode = 4001
            ActivitySwitchUtils.openNobleDefault(0)
        }
        rootView.findViewById<ListItemLayout>(R.id.item_vip).clickWithTrigger {
            OrderSource.sourceCode = 20001
            ActivitySwitchUtils.openPayVipIfNeeded()
        }
        rootView.findViewById<ListItemLayout>(R.id.item_my_moment).clickWithTrigger {
            ActivitySwitchUtils.openMyMoment()
        }
        rootView.findViewById<ListItemLayout>(R.id.item_my_wallet).clickWithTrigger {
            ActivitySwitchUtils.openBankWeb()
        }
        rootView.findViewById<ListItemLayout>(R.id.item_hn_training).clickWithTrigger {
            ActivitySwitchUtils.openHnTraining()
            AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(361)
                .setAccessPointDesc("我-红娘培训 点击").report()
        }
        rootView.findViewById<ListItemLayout>(R.id.item_my_guard).clickWithTrigger {
            ActivitySwitchUtils.openGuardRankDefault(
                AccountManager.getInstance().userId.toString(),
                AccountManager.getInstance().userSid, 8
            )
            AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(249)
                .setAccessPointDesc("我-我的守护点击").report()
        }
        rootView.findViewById<ListItemLayout>(R.id.item_invite).clickWithTrigger {
            ActivitySwitchUtils.openInviteAward()
        }

        rootView.findViewById<ListItemLayout>(R.id.item_setting).clickWithTrigger {
            ActivitySwitchUtils.openSetting()
        }
        // 头像位置点击事件
        rootView.findViewById<ImageView>(R.id.iv_avatar).clickWithTrigger {
            // Avatar taps do nothing while the avatar is under verification; otherwise the upload
            // popup opens behind the interaction limit check.
            if (avatarId != AlbumAdapter.verifyingStatus()) {
                // photoCount is 1 for taps here and 2 when the guide dialog was shown.
                MineBaseSource.photoCount = 1
                AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(85)
                    .setAccessPointDesc("头像区域点击").report()
                startPhotoUpload(false)
            }
        }
        // 空头像按钮点击事件
        rootView.findViewById<LinearLayout>(R.id.layout_no_avatar).clickWithTrigger {
            if (avatarId != AlbumAdapter.verifyingStatus()) {
                MineBaseSource.photoCount = 1
                AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(85)
                    .setAccessPointDesc("头像区域点击").report()
                startPhotoUpload(false)
            }
        }
        // Free slots are MAX_COUNT minus the album items, plus one when the current avatar URL is
        // among the album photos, since that photo does not use a slot. For example, with
        // MAX_COUNT 9 and 9 items including the avatar, count is 1 and the popup opens; with 9
        // items that do not include the avatar, count is 0 and the limit toast shows.
        rootView.findViewById<LinearLayout>(R.id.layout_upload_photo).clickWithTrigger {
            // 上传相册照片点击事件
            val count = if (mAlbumAdapter.getPhotoUrls().contains(avatarUrl)) {
                AlbumAdapter.MAX_COUNT - mAlbumAdapter.itemCount + 1
            } else {
                AlbumAdapter.MAX_COUNT - mAlbumAdapter.itemCount
            }
            if (count > 0) {
                AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(86)
                    .setAccessPointDesc("上传图片按钮点击").report()
                MineBaseSource.photoIndex = 1
                // The popup opens only through the interaction limit check; the click report above
                // is sent either way.
                CheaterUtils.checkInteractLimit(5, this) {
                    mUploadMediaView.showPhotoPopup(true, 1)
                }
                // An extra report is sent when the album is null or empty at tap time.
                if (mAlbumAdapter.photos == null || mAlbumAdapter.photos.isEmpty()) {
                    AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(265)
                        .setAccessPointDesc("个人中心-照片为空上传相册照片按钮").report()
                }
            } else {
                showToast(getString(R.string.max_choose_size_tips, AlbumAdapter.MAX_COUNT))
            }
        }

        rootView.findViewById<UniversalDrawableTextView>(R.id.tv_copy).clickWithTrigger {
            AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(84)
                .setAccessPointDesc("ID复制按钮点击").report()
            // Prefers the special ID when it is set and non-zero, otherwise the numeric user ID,
            // matching what the ID label shows.
            val copyId = if (specialId != null && specialId != 0L) specialId else userId
            ClipboardUtil.copyToClipboard(BaseApplication.getContext(), copyId.toString())
            showToast(getString(R.string.copy_success))
        }

        // Shows a gender placeholder until showMineInfo loads the real avatar.
        updateAvatarPlaceholder()
    }

    override fun initListeners() {
        // The nickname is drawn in fake bold through its paint.
        rootView.findViewById<TextView>(R.id.tv_nickname)?.paint?.isFakeBoldText = true
        // The album scrolls horizontally with 6dp dividers in color 0, which is fully transparent,
        // so the dividers only add spacing; the adapter is attached after the layout manager and
        // decoration.
        rootView.findViewById<RecyclerView>(R.id.rv_album)?.layoutManager =
            FixOOBLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rootView.findViewById<RecyclerView>(R.id.rv_album)?.addItemDecoration(
            VerticalDividerItemDecoration.Builder(context)
                .size(DensityUtils.dp2px(BaseApplication.getContext(), 6f))
                .color(0)
                .build()
        )
        rootView.findViewById<RecyclerView>(R.id.rv_album)?.adapter = mAlbumAdapter
    }

    override fun onResume() {
        super.onResume()
        // While a video upload is running, the video badge stays off, matching the same check in
        // showMineInfo.
        if (AccountManager.getInstance().isUploadingVideo) {
            rootView.findViewById<MineAuthView>(R.id.cl_auth_view)?.setVideoAuthImg(false)
        }
        if (needRefresh) {
            // The flag is cleared before reloading, so each task center visit causes one reload.
            needRefresh = false
            requestMineData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the local receiver registered in initViews; afterwards broadcastReceiver is
        // null.
        unregisterReceiver(this)
    }

    fun showError(message: String?) {}

    override fun onBindErrorCode(msg: String?) {}

    override fun showEmptyState() {
        // Dismisses the rose cost dialog if one is open, reloads page data and broadcasts
        // clear_couple.
        commonDialog?.dismiss()
        requestMineData()
        BroadcastUtil.sendBroadcast(context, "clear_couple")
    }

    /**
     * The last rose cost confirmation dialog, kept so that showEmptyState can dismiss it.
     */
    private var commonDialog: CommonDialog? = null

    /**
     * 解除关系需花费玫瑰的确认弹窗
     */
    private fun showLoverAuthNeedCostRose(roseNum: Int) {
        val config = DialogConfig()
        config.context = activity
        config.content = ResourceUtil.getString(R.string.need_cose_cancel_lover_auth)
        config.leftBtnText = ResourceUtil.getString(R.string.give_up)
        config.rightBtnText = ResourceUtil.getString(R.string.now_cancel_lover_auth)
        // The cost line appears only when clearing costs roses; with roseNum 0 the right button
        // has no sub text.
        if (roseNum > 0) {
            config.rightBtnSubText = getString(
                R.string.cancel_lover_auth_need_rose_cost,
                roseNum
            )
        }

        // The left button only dismisses, through the shared listener object; the right button's
        // lambda calls clearCouple without dismissing, and showEmptyState dismisses commonDialog
        // when it runs.
        config.leftBtnClickListener = MineFragmentCostRoseListener
        config.rightBtnClickListener = DialogInterface.OnClickListener { dialog, which ->
            mPresenter.clearCouple()
        }
        commonDialog = ZADialogUtils.createDialog(config)
        commonDialog?.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result after the base handling; nothing happens when no listener has been
        // set.
        activityResultListener?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 暂不能解除关系的提示弹窗
     */
    private fun showUnBindLoverAuthDialog(clearDayLimit: Int) {
        // A single-button notice filled with clearDayLimit; its button only dismisses the dialog.
        ZADialogUtils.createDialog(
            DialogConfig(
                context = context,
                content = getString(R.string.not_cancel_lover_auth, clearDayLimit),
                rightBtnText = getString(R.string.i_know),
                rightBtnClickListener = MineFragmentUnbindListener
            )
        ).show()
    }

    override fun onCancel() {
        AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(97)
            .setAccessPointDesc("我-认证情侣弹层-解除关系按钮点击").report()
        // Loads couple info; the answer arrives in showLoverAuth, which chooses between the cost
        // confirmation and the cannot-unbind notice.
        mPresenter.loadCoupleInfo()
    }

    override fun onConfirm() {
        AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(98)
            .setAccessPointDesc("我-认证情侣弹层-了解除情侣特权按钮点击").report()
        // Reports the tap, then opens the lovers customer service page.
        ActivitySwitchUtils.openCustomerServiceLovers()
    }


    override fun setOnActivityResultListener(onActivityResultListener: IResultListenerView.OnActivityResultListener) {
        activityResultListener = onActivityResultListener
    }

    /**
     * 个人信息
     */
    override fun showMineInfo(mineEntity: MineEntity?) {
        // Returns early when the fragment is not attached, because the getString calls below need
        // an attached fragment.
        if (!isAdded) {
            return
        }
        val application = BaseApplication.getContext()
        // A null entity leaves every view and cached field as it was.
        mineEntity?.let { minEntity ->
            avatarId = minEntity.avatarStatus
            videoAuthStatus = minEntity.videoStatus
            videoUrl = minEntity.videoURL ?: ""
            intro = minEntity.preVideoImageURL ?: ""
            rootView.findViewById<TextView>(R.id.tv_nickname)?.text = minEntity.nickName
            val icon: Int
            // The branch sets the gender label and icon, and yields the fill color string for the
            // gender pill.
            val genderFlag = if (GenderUtils.isMatchmakerMale(minEntity.sex)) {
                icon = R.drawable.icon_jiabingtuan_male
                rootView.findViewById<UniversalDrawableTextView>(R.id.tv_gender).text = "男"
                "#80B8FF"
            } else {
                icon = R.drawable.icon_jiabingtuan_female
                rootView.findViewById<UniversalDrawableTextView>(R.id.tv_gender).text = "女"
                "#FF848F"
            }
            val drawable = ContextCompat.getDrawable(application, icon)
            // Tints the icon white so it shows on the colored pill; a missing drawable is skipped.
            drawable?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
            rootView.findViewById<UniversalDrawableTextView>(R.id.tv_gender)
                .setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            UniversalDrawableFactory.createStateless()
                .shape(2)
                .colorFill(Color.parseColor(genderFlag))
                .asBackground(rootView.findViewById<UniversalDrawableTextView>(R.id.tv_gender))

            // Age and work city are joined by a middle dot, for example 28·city.
            rootView.findViewById<TextView>(R.id.age_province).text =
                minEntity.age.toString() + "·" + (minEntity.workcityStr)
            UniversalDrawableFactory.createStateless().shape(2)
                .colorFill(ContextCompat.getColor(application, R.color.color_f4f4f4))
                .asBackground(rootView.findViewById<TextView>(R.id.age_province))
            specialId = minEntity.beautifulNum

            var backgroundColor = 0
            var textColor = 0
            // A non-null, non-zero special ID shows the special badge and label, with fill colors
            // for the row and the copy button; otherwise the user ID shows with gray colors and a
            // stroked copy button.
            if (specialId != null && specialId != 0L) {
                rootView.findViewById<UniversalDrawableTextView>(R.id.tv_beautiful_num_head)
                    ?.visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.tv_id)?.text = "ID:$specialId"
                backgroundColor = ContextCompat.getColor(application, R.color.color_FA5A4E)
                textColor = ContextCompat.getColor(application, R.color.color_FFDC4A)
                UniversalDrawableFactory.createStateless().shape(2)
                    .colorFill(ContextCompat.getColor(application, R.color.color_EA220A))
                    .asBackground(rootView.findViewById<UniversalDrawableTextView>(R.id.tv_copy))
            } else {
                rootView.findViewById<UniversalDrawableTextView>(R.id.tv_beautiful_num_head)
                    ?.visibility = View.GONE
                rootView.findViewById<TextView>(R.id.tv_id)?.text = "ID:" + minEntity.userId
                backgroundColor = ContextCompat.getColor(application, R.color.color_f4f4f4)
                textColor = ContextCompat.getColor(application, R.color.color_999999)
                UniversalDrawableFactory.createStateless().shape(2)
                    .colorStroke(textColor).strokeWidth(application, 1f)
                    .asBackground(rootView.findViewById<UniversalDrawableTextView>(R.id.tv_copy))
            }

            // The colors picked in either branch are applied to the ID row, the ID text and the
            // copy text together.
            UniversalDrawableFactory.createStateless().shape(2)
                .colorFill(backgroundColor).asBackground(rootView.findViewById<LinearLayout>(R.id.layout_id))
            rootView.findViewById<TextView>(R.id.tv_id)?.setTextColor(textColor)
            rootView.findViewById<TextView>(R.id.tv_copy)?.setTextColor(textColor)

            // Completion hints show the need-complete text, and are cleared to empty once the
            // section is complete.
            if (minEntity.baseProfileNeedComplete) {
                rootView.findViewById<ListItemLayout>(R.id.item_profile)
                    ?.setContentTextHint(getString(R.string.profile_need_complete))
            } else {
                rootView.findViewById<ListItemLayout>(R.id.item_profile)?.setContentTextHint("")
            }
            if (minEntity.baseSpouseNeedComplete) {
                rootView.findViewById<ListItemLayout>(R.id.item_mate_conditions)
                    ?.setContentTextHint(getString(R.string.profile_need_complete))
            } else {
                rootView.findViewById<ListItemLayout>(R.id.item_mate_conditions)
                    ?.setContentTextHint("")
            }

            // setRoseInfo also pushes the rose count into AccountManager.
            setRoseInfo(minEntity.roseCount, minEntity.myRoseContent)
            setMomentCount(minEntity.momentCount)
            userId = minEntity.userId
            // The phone badge follows whether the server sent a phone, overriding the flag used in
            // initEvents.
            if (!TextUtils.isEmpty(minEntity.phone)) {
                rootView.findViewById<MineAuthView>(R.id.cl_auth_view).setMobileAuthImg(true)
                mobile = minEntity.phone
            } else {
                rootView.findViewById<MineAuthView>(R.id.cl_auth_view).setMobileAuthImg(false)
            }

            coupleInfo = minEntity.coupleInfo
            val couple = coupleInfo
            // The lover row needs a couple with a non-empty nickname; it then shows both avatars,
            // the couple's first.
            if (couple != null && !TextUtils.isEmpty(couple.nickName)) {
                rootView.findViewById<MineAuthView>(R.id.cl_auth_view)?.clAuthLover?.visibility =
                    View.VISIBLE
                rootView.findViewById<MineAuthView>(R.id.cl_auth_view)
                    ?.loadAvatars(couple.avatarURL, minEntity.avatarURL)
            } else {
                rootView.findViewById<MineAuthView>(R.id.cl_auth_view)?.clAuthLover?.visibility =
                    View.GONE
            }

            // A running upload forces the badge off; otherwise the badge is on only for
            // videoStatus 1.
            if (AccountManager.getInstance().isUploadingVideo) {
                rootView.findViewById<MineAuthView>(R.id.cl_auth_view)?.setVideoAuthImg(false)
            } else {
                rootView.findViewById<MineAuthView>(R.id.cl_auth_view)
                    ?.setVideoAuthImg(minEntity.videoStatus == 1)
            }

            avatarUrl = minEntity.avatarURL
            isAlbumFull = minEntity.hasPassedAvatar
            //没有头像时显示上传头像按钮
            if (!isAlbumFull && avatarId != AlbumAdapter.verifyingStatus()) {
                // With no passed avatar and no avatar in verification, the avatar view turns
                // INVISIBLE so it keeps its space, the camera icon hides and the no-avatar button
                // shows; otherwise the real avatar is loaded.
                rootView.findViewById<ImageView>(R.id.iv_avatar).visibility = View.INVISIBLE
                rootView.findViewById<ImageView>(R.id.iv_avatar_camera).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.layout_no_avatar).visibility = View.VISIBLE
            } else {
                rootView.findViewById<ImageView>(R.id.iv_avatar).visibility = View.VISIBLE
                rootView.findViewById<ImageView>(R.id.iv_avatar_camera).visibility = View.VISIBLE
                rootView.findViewById<LinearLayout>(R.id.layout_no_avatar).visibility = View.GONE
                // While the avatar is verifying, the URL is built by PhotoUrlUtils for a 95dp
                // size; otherwise the raw server URL is used. This local avatarUrl shadows the
                // field.
                val avatarUrl = if (minEntity.avatarStatus == AlbumAdapter.verifyingStatus()) {
                    PhotoUrlUtils.getProfileImageUrl(
                        minEntity.userId,
                        minEntity.avatarURL,
                        minEntity.avatarURL,
                        DensityUtils.dp2px(application, 95f)
                    )
                } else {
                    minEntity.avatarURL
                }
                ImageLoaderUtil.loadCircleAvatar(
                    rootView.findViewById<ImageView>(R.id.iv_avatar),
                    avatarUrl, AccountManager.getInstance().gender
                )
            }

            // The profile dot shows only when the profile is incomplete and the user has not yet
            // tapped the entry; a complete profile always hides it. The mate conditions dot below
            // follows the same rule.
            if (minEntity.baseProfileNeedComplete) {
                val key = "base_profile_red_dot" + minEntity.userId
                if (!PreferenceUtil.getBoolean(application, key, false)) {
                    RedDotUtils.showRedDot(rootView.findViewById<ListItemLayout>(R.id.item_profile).redDot, 1)
                }
            } else {
                RedDotUtils.showRedDot(rootView.findViewById<ListItemLayout>(R.id.item_profile).redDot, 0)
            }
            if (minEntity.baseSpouseNeedComplete) {
                val key = "mate_condition_red_dot" + minEntity.userId
                if (!PreferenceUtil.getBoolean(application, key, false)) {
                    RedDotUtils.showRedDot(
                        rootView.findViewById<ListItemLayout>(R.id.item_mate_conditions).redDot,
                        1
                    )
                }
            } else {
                RedDotUtils.showRedDot(rootView.findViewById<ListItemLayout>(R.id.item_mate_conditions).redDot, 0)
            }
            // The task center hint, color and dot are updated only when the entrance switch is on;
            // unclaimed rewards show the pending hint in pink with a dot.
            if (SwitchesManager.getInstance().isTaskCenterEntrance) {
                if (minEntity.hasUnclaimed) {
                    rootView.findViewById<ListItemLayout>(R.id.item_task_center)
                        .setContentTextHint("待领取")
                    rootView.findViewById<ListItemLayout>(R.id.item_task_center)
                        .setContentTextHintColorRes(R.color.color_ff2e7f)
                    RedDotUtils.showRedDot(rootView.findViewById<ListItemLayout>(R.id.item_task_center).redDot, 1)
                } else {
                    rootView.findViewById<ListItemLayout>(R.id.item_task_center)
                        .setContentTextHint("领玫瑰")
                    rootView.findViewById<ListItemLayout>(R.id.item_task_center)
                        .setContentTextHintColorRes(R.color.color_999999)
                    RedDotUtils.showRedDot(rootView.findViewById<ListItemLayout>(R.id.item_task_center).redDot, 0)
                }
                val bundle = Bundle().apply {
                    putBoolean("task_center", minEntity.hasUnclaimed)
                }
                // Broadcasts the task_center flag; this fragment is itself registered for
                // update_mine_tab_red_dot, which only reruns showNewVersionRedDot and does not
                // reload.
                BroadcastUtil.sendBroadcastWithExtras(
                    application,
                    bundle,
                    "update_mine_tab_red_dot"
                )
            }
            // 红娘培训
            RedDotUtils.showRedDot(
                rootView.findViewById<ListItemLayout>(R.id.item_hn_training).redDot,
                if (minEntity.passAllExam) 0 else 1
            )
        }
    }

    fun uploadImg2ServerResult(bundle: Bundle?) {
        // A null bundle does nothing; otherwise the result is read as the serialized
        // UploadPhotoEntity.
        bundle?.let {
            (it.getSerializable("upload_img_result") as UploadPhotoEntity).let {
                // isAvatarUpload true is treated as a finished upload: failCount 0 gives the full
                // success toast, and any failures give the partial toast. An avatar upload
                // broadcasts update_user_base_info, which this fragment also receives and turns
                // into a reload unless source is 1; an album upload reloads directly.
                if (it.isAvatarUpload) {
                    if (it.failCount == 0) {
                        showToastRes(R.string.upload_success)
                    } else {
                        showToastRes(R.string.upload_part_success)
                    }
                    if (it.isAvatar) { // 头像
                        BroadcastUtil.sendBroadcast(
                            context,
                            "update_user_base_info"
                        )
                    } else {
                        requestMineData()
                    }
                } else {
                    showToastRes(R.string.upload_failure)
                }
            }
        }
    }

    fun uploadVideoFail(bundle: Bundle?) {
        bundle?.let {
            // Resets the cached status to the initial -1 and turns the badge off.
            videoAuthStatus = -1
            showToast(it.getString("video_upload_info"))
            rootView.findViewById<MineAuthView>(R.id.cl_auth_view)?.setVideoAuthImg(false)
        }
    }

    fun uploadVideoSuccess(bundle: Bundle?) {
        bundle?.let {
            showToast(it.getString("video_upload_info"))
            // Status is 0 after the upload; the badge stays off until the server reports
            // videoStatus 1.
            videoAuthStatus = 0
            rootView.findViewById<MineAuthView>(R.id.cl_auth_view)?.setVideoAuthImg(false)
        }
    }

    fun updateMatchMakerLabel() {
        // Any label change is handled by a full page reload.
        requestMineData()
    }

    fun onPhotoDelete(bundle: Bundle?) {
        if (bundle == null) return
        val photoId = bundle.getString("photo_preview_delete_photo_id")
        val isAvatar = bundle.getBoolean("is_avatar", false)
        // Removes the photo locally without reloading; an empty ID leaves the adapter as it is.
        if (!TextUtils.isEmpty(photoId)) {
            mAlbumAdapter.removePhoto(photoId!!)
        }
        // Once the album is empty, the upload button visibility is recomputed from the cached
        // avatar state.
        if (mAlbumAdapter.photos == null || mAlbumAdapter.photos?.isEmpty() == true) {
            updateUploadPhotoVisibility()
        }
        if (isAvatar) { // 删除了头像
            // Deleting the avatar broadcasts update_user_base_info, which this fragment receives
            // and turns into a reload.
            BroadcastUtil.sendBroadcast(context, "update_user_base_info")
        }
    }

    override fun showPhotos(photoList: MutableList<PhotoItem>?) {
        // Upload button visibility uses the avatar state cached by showMineInfo; a null list
        // leaves the current photos in place.
        updateUploadPhotoVisibility()
        photoList?.let {
            mAlbumAdapter.replaceData(photoList)
        }
    }

    /**
     * 没有头像时隐藏上传图片按钮
     * */
    private fun updateUploadPhotoVisibility() {
        // Uses the same no-avatar condition as showMineInfo, so while the no-avatar button shows,
        // the album upload button is hidden.
        val noAvatar = !isAlbumFull && avatarId != AlbumAdapter.verifyingStatus()
        rootView.findViewById<TextView>(R.id.tv_upload_photo).visibility =
            if (noAvatar) View.GONE else View.VISIBLE
    }

    override fun onBindSuccess(msg: String?) {
        showToast(msg)
    }

    override fun showLoverAuth(loverAuthEntity: LoverAuthEntity?) {
        // The lover dialog is dismissed first; clearable relations get the rose cost confirmation,
        // others get the day limit notice, and a null entity only dismisses.
        loverAuthDialog?.dismiss()
        loverAuthEntity?.let {
            if (it.isClearable) {
                showLoverAuthNeedCostRose(it.clearRoseCost)
            } else {
                showUnBindLoverAuthDialog(it.clearDayLimit)
            }
        }
    }

    override fun showLoading() {
        LoadingManager.showLoading(context)
    }

    override fun hideLoading() {
        LoadingManager.hideLoading(context)
    }

    override fun onItemClick(v: View, item: PhotoItem, position: Int) {
        // Copies each album photo's ID, URL and avatar flag into a new list and opens the preview
        // at the tapped position.
        val photoList = mAlbumAdapter.photos
        val photoEntities = ArrayList<BasePhotoEntity>()
        photoList.indices.forEach {
            photoEntities.add(BasePhotoEntity().apply {
                photoID = photoList[it].photoID
                photoURL = photoList[it].photoURL
                isAvatar = photoList[it].isAvatar
            })
        }
        ActivitySwitchUtils.openPhotoPreviewEntities(position, photoEntities)
    }

    override fun onVisibilityChanged(visible: Boolean) {
        // The avatar guide applies only to ID-verified users outside the white list.
        if (AccountManager.getInstance().isIdVerified && !AccountManager.getInstance().isWhiteListUser) {
            // When register_upload_avatar is set, it is cleared instead of showing the guide, so a
            // set flag skips exactly one check.
            if (!PreferenceUtil.getBoolean(
                    context,
                    "register_upload_avatar",
                    false
                )
            ) {
                // The guide shows at most once per two days: the time of the last showing is
                // stored right after it opens, and the stored value starts at 0.
                if (DateUtils.isDaysPassed(
                        PreferenceUtil.getLong(context, "mine_is_need_intercept_avatar_per_two_day", 0L),
                        2
                    )
                ) {
                    showUploadAvatarDialog()
                    PreferenceUtil.putValue(
                        context,
                        "mine_is_need_intercept_avatar_per_two_day",
                        System.currentTimeMillis()
                    )
                }
            } else {
                PreferenceUtil.putValue(context, "register_upload_avatar", false)
            }
        }
        // Each call reports exposure, refreshes the switch-driven entries, reloads page data and
        // requests banners.
        reportPageExposure()

        updateSwitchItems()
        requestMineData()
        mBannerPresenter.requestBanners(0)
    }

    /**
     * 上报页面曝光
     */
    private fun reportPageExposure() {
        AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(83)
            .setAccessPointDesc("我 页面曝光").report()
    }

    /**
     * 上传头像引导弹窗
     * */
    private fun showUploadAvatarDialog() {
        // cancelStr becomes the dialog body and sureStr the text of its only button.
        val cancelStr = getString(R.string.upload_avatar_tips)
        val sureStr = getString(R.string.upload_avatar_right_now)

        val listener = object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                dialog.dismiss()
                // Dismisses first, then opens the avatar popup without the interaction limit
                // check.
                startPhotoUpload(true)
            }
        }
        ZADialogUtils.createDialog(
            DialogConfig(
                context = context,
                content = cancelStr,
                rightBtnText = sureStr,
                rightBtnClickListener = listener
            )
        ).setPrimaryTextMargins(25F, 20F, 25F, 20F)
            .setImageResource(ImageLoaderUtil.getAvatarRes(AccountManager.getInstance().gender))
            .setImageMargins(20f, 20f, 20f, 0f)
            .setImageSize(
                DensityUtils.dp2px(BaseApplication.getContext(), 88f),
                DensityUtils.dp2px(BaseApplication.getContext(), 88f)
            )
            .show()
        // After the dialog is shown, photoCount is set to 2 to mark the guide as the photo source.
        MineBaseSource.photoCount = 2
        AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(95)
            .setAccessPointDesc("我-头像引导弹层曝光").report()
    }

    /**
     * 打开上传头像弹窗
     * @param headPhoto 为 false 时先做互动限制检查
     * */
    private fun startPhotoUpload(headPhoto: Boolean) {
        // Guide uploads skip the limit check; avatar taps go through CheaterUtils with 4, while
        // album uploads use 5.
        if (headPhoto) {
            mUploadMediaView.showAvatarPopupWithDefaultCount(true)
        } else {
            CheaterUtils.checkInteractLimit(4, this) {
                mUploadMediaView.showAvatarPopupWithDefaultCount(true)
            }
        }
    }

    fun onIdCardAuthSuccess(bundle: Bundle?) {
        // Only turns on the badge; the page is not reloaded.
        rootView.findViewById<MineAuthView>(R.id.cl_auth_view)?.setZMAuthImg(true)
    }

    /**
     * 刷新接口获取最新信息, source 为 1 时忽略
     * */
    fun onPhoneAuthSuccess(bundle: Bundle?) {
        // Most broadcasts route here, which makes this the general reload entry; a bundle with
        // source 1 skips the reload, while a null bundle or any other source reloads.
        if (bundle != null && bundle.getInt("source", -1) == 1) return
        requestMineData()
    }

    /**
     * Every reload goes through loadMyPage, and the results arrive through the MineView callbacks.
     */
    private fun requestMineData() = mPresenter.loadMyPage()

    private fun updateSwitchItems() {
        // The task center, wallet and invite entries follow their SwitchesManager flags, which are
        // read again on every visibility change.
        if (SwitchesManager.getInstance().isTaskCenterEntrance) {
            rootView.findViewById<ListItemLayout>(R.id.item_task_center)?.visibility = View.VISIBLE
        } else {
            rootView.findViewById<ListItemLayout>(R.id.item_task_center)?.visibility = View.GONE
        }
        if (SwitchesManager.getInstance().isWalletEntrance) {
            rootView.findViewById<ListItemLayout>(R.id.item_my_wallet)?.visibility = View.VISIBLE
        } else {
            rootView.findViewById<ListItemLayout>(R.id.item_my_wallet)?.visibility = View.GONE
        }
        if (SwitchesManager.getInstance().isShareAward) {
            rootView.findViewById<ListItemLayout>(R.id.item_invite)?.visibility = View.VISIBLE
        } else {
            rootView.findViewById<ListItemLayout>(R.id.item_invite)?.visibility = View.GONE
        }
        // The training entry shows only when the unified exam switch is on and an email is bound;
        // its title depends on the account gender.
        if (SwitchesManager.getInstance().isUnifyNewerExam && AccountManager.getInstance().isEmailBound) {
            if (AccountManager.getInstance().isMale) {
                rootView.findViewById<ListItemLayout>(R.id.item_hn_training)
                    .setTitleText(R.string.yuelao_training)
            } else {
                rootView.findViewById<ListItemLayout>(R.id.item_hn_training)
                    .setTitleText(R.string.hongniang_training)
            }
            rootView.findViewById<ListItemLayout>(R.id.item_hn_training).visible()
        } else {
            rootView.findViewById<ListItemLayout>(R.id.item_hn_training).gone()
        }
    }

    /**
     * 按性别设置头像占位图片
     */
    private fun updateAvatarPlaceholder() =
        if (AccountManager.getInstance().isMale) {
            // Gender placeholder; showMineInfo replaces it when it loads an avatar.
            ImageLoaderUtil.loadResourceAvatar(
                rootView.findViewById<ImageView>(R.id.iv_avatar),
                R.drawable.img_avatar_male_circle
            )
        } else {
            ImageLoaderUtil.loadResourceAvatar(
                rootView.findViewById<ImageView>(R.id.iv_avatar),
                R.drawable.img_avatar_female_circle
            )
        }

    /**
     * 显示情侣账户弹框
     */
    private fun showLoverAuthDialog() {
        val ctx = context
        // The dialog is created once, and only when the context is an Activity; otherwise it stays
        // null and the calls below do nothing.
        if (loverAuthDialog == null && ctx is Activity) {
            loverAuthDialog = LoverAuthDialog(ctx)
        }
        loverAuthDialog?.show()
        // The listener and content are set each time the dialog is shown, so they reflect the
        // latest coupleInfo and avatarUrl.
        loverAuthDialog?.setListener(this)
        loverAuthDialog?.loadLoverAvatar(coupleInfo?.avatarURL)
        loverAuthDialog?.loadMineAvatar(avatarUrl)
        loverAuthDialog?.setAuthName(coupleInfo?.nickName)
        AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(96)
            .setAccessPointDesc("我-认证情侣弹层曝光").report()
    }

    private fun openPhotoPage() {
        // Opens phone authentication with the cached mobile, which may still be empty.
        ActivitySwitchUtils.openPhoneAuthenticationWithPhone(mobile, 1)
    }

    private fun openPersonalInfo() {
        ActivitySwitchUtils.openIdCardAuthentication(1)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns a fixed count of 10 to the banner presenter.
     */
    override fun getBannerCount() = 10

    override fun showBanners(banners: List<NewBannerEntity>?) {
        // A null or empty list hides the whole banner container.
        if (banners.isNullOrEmpty()) {
            rootView.findViewById<ConstraintLayout>(R.id.layout_banner)?.visibility = View.GONE
        } else {
            rootView.findViewById<ConstraintLayout>(R.id.layout_banner)?.visibility = View.VISIBLE
            // Converts to the old banner type; a click opens the banner at that index with source
            // 10, and an access point listener is attached for banner changes.
            val bannerList = NewBannerPresenter.toOldBannerList(banners)!!
            rootView.findViewById<ZAAutoScrollBanner>(R.id.view_banner)?.apply {
                setBannerData(bannerList)
                setRatioEnabled(false)
                setBannerRadius(4)
                // Rotates every 5000 ms once startAutoScroll runs.
                setInterval(5000L)
                setOnItemClickListener(object : AutoScrollBanner.OnItemClickListener {
                    override fun onItemClick(pos: Int) {
                        NewBannerUtil.openBanner(context, bannerList[pos], 10)
                    }
                })
                setBannerChangedListener(BannerAccessPointListener(bannerList, 10))
                setBannerData(bannerList)
                startAutoScroll()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setRoseInfo(rose: Int, roseSurplusTxt: String?) {
        // The hint shows the count with a unit, for example 12 becomes 12支; the count is also
        // pushed to AccountManager.
        rootView.findViewById<ListItemLayout>(R.id.item_my_rose).setContentTextHint("$rose" + "支")
        rootView.findViewById<ListItemLayout>(R.id.item_my_rose).setContentText(roseSurplusTxt)
        AccountManager.getInstance().onCountChanged(rose)
    }

    @SuppressLint("SetTextI18n")
    private fun setMomentCount(momentCount: Int) {
        // For example, 3 becomes 3条.
        rootView.findViewById<ListItemLayout>(R.id.item_my_moment).setContentTextHint("$momentCount" + "条")
    }

    private fun registerReceiver(fragment: Fragment?) {
        // Without an activity the method returns and nothing is registered; hostActivity then
        // stays null, so unregisterReceiver skips as well.
        hostActivity = fragment?.activity
        val activity = hostActivity ?: return
        val filter = IntentFilter()
        // Each action here must match one checked in MineFragmentBroadcastReceiver; 20 and 21 are
        // numeric strings, compared the same way there.
        filter.run {
            addAction("update_user_base_info")
            addAction("match_maker_label")
            addAction("video_auth_upload_fail")
            addAction("pay_success_rose")
            addAction("update_mine_tab_red_dot")
            addAction("photo_preview_delete_photo")
            addAction("upload_img_2_server_result")
            addAction("video_auth_upload_success")
            addAction("refresh_task_center")
            addAction("phone_auth_success")
            addAction("id_card_auth_success")
            addAction(20.toString())
            addAction("user_info_changed")
            addAction(21.toString())
        }
        // Registered with the local broadcast manager, so only broadcasts sent through that
        // manager inside the app arrive.
        LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver!!, filter)
    }

    private fun unregisterReceiver(receiver: Any?) {
        // Unregisters from the same activity's manager, then clears the field.
        hostActivity?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(broadcastReceiver!!) }
        broadcastReceiver = null
    }
}
