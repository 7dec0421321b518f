/*
 * Shows one short-video moment full screen: the author's avatar with a live ring, name, profile
 * line, caption, comment and praise counts, a button for praising the member, and the video
 * itself. The moment arrives as the "data" argument; initViews deep-copies it and builds the
 * presenter, initEvents paints it, and initData wires clicks and the video's double-tap listener.
 * Taps in onClick go to the presenter, router, report helpers and access-point reports, and a
 * praise result from the presenter comes back through applyPraiseChange, which updates the copy
 * and broadcasts it. A local broadcast receiver passes changes from other screens to the on*
 * handlers, which match by member, moment or anchor id and repaint. initViews must run before
 * initEvents and initData, because mMomentEntity is lateinit and only assigned there.
 */
package com.dalvebex.android.moment.short_video

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.framework.router.RouterManager
import com.dalvebex.android.common.listener.OnItemClickListener
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.GenderUtils
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ReportUtil
import com.dalvebex.android.common.utils.ext.dp2Px
import com.dalvebex.android.common.utils.ext.gone
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.utils.ext.visible
import com.dalvebex.android.common.video.manager.VideoPlayerManager
import com.dalvebex.android.common.widget.popup_menu.MenuItem
import com.dalvebex.android.common.widget.popup_menu.PopupMenu
import com.dalvebex.android.moment.R
import com.dalvebex.android.moment.entity.MomentFullEntity
import com.dalvebex.android.moment.presenter.MomentLayoutPresenter
import com.dalvebex.android.moment.short_video.widget.VideoDetailView.Listener
import com.dalvebex.android.moment.widget.MomentLayout
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.frame.fragment.BaseFragment
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ToastUtils
import com.talreren.im.utils.JsonUtils
import kotlinx.android.synthetic.main.moment_video_play_item.*
import org.jetbrains.anko.bundleOf

/**
 * Implements View.OnClickListener so every clickable child, wired in initData, funnels into the
 * single onClick below.
 */
class VideoPlayFragment : BaseFragment(), View.OnClickListener {

    /**
     * Working copy of the moment; every on* handler, click and repaint reads and mutates this
     * object, not the argument it was copied from.
     */
    private lateinit var mMomentEntity: MomentFullEntity
    private var videoSnapShotName: String? = null
    /**
     * Taken from the moment's shortVideo; when null or blank, startPlayback returns early and the
     * video never starts.
     */
    private var videoName: String? = null
    /**
     * Read from the "extra_boolean" argument (false when absent) and forwarded to the video view
     * in initData.
     */
    private var showSwipeGuide: Boolean = false

    private lateinit var mPresenter: MomentLayoutPresenter

    /**
     * Created in initViews just before registration; unregisterReceiver sets it back to null.
     */
    private var broadcastReceiver: BroadcastReceiver? = null
    /**
     * Kept so unregisterReceiver talks to the same LocalBroadcastManager instance that
     * registerReceiver used.
     */
    private var activityContext: Context? = null

    /**
     * Holds a strong reference to the fragment and forwards each matching action's extras to the
     * fragment's public on* handlers; it does nothing on its own.
     */
    class BroadcastReceiver(private var fragment: VideoPlayFragment) :
        android.content.BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The first, fourth and fifth actions all end in onShowMessageButton, so any of them
            // switches the member button to its btFlag 2 state for the matching user.
            if ("become_friend" == intent?.action) fragment.onShowMessageButton(intent?.extras)
            if ("delete_friend_success" == intent?.action) fragment.onDeleteFriendSuccessResult(intent?.extras)
            if ("moment_sync_comment_count" == intent?.action) fragment.onSyncComment(intent?.extras)
            if ("like_personal_success" == intent?.action) fragment.onShowMessageButton(intent?.extras)
            // 申请好友发送礼物成功
            if ("apply_friend_and_send_gift" == intent?.action) fragment.onShowMessageButton(intent?.extras)
            if ("moment_sync_praise" == intent?.action) fragment.onSyncMomentPraise(intent?.extras)
            // 直播间解散
            if ("live_ended" == intent?.action) fragment.onLiveEndResult(intent?.extras)
        }
    }

    override fun getLayoutId(): Int = R.layout.moment_video_play_item

    /**
     * Paints every view from mMomentEntity, so it needs initViews to have assigned the copy first;
     * re-running it would repaint from the current copy.
     */
    override fun initEvents() {
        val moment = mMomentEntity

        // 个人头像
        updateLiveState()

        // 昵称
        tv_nickname.text = moment.nickname

        // 性别
        if (GenderUtils.isMatchmakerMale(moment.gender)) iv_gender.setImageResource(R.drawable.icon_male)
        else iv_gender.setImageResource(R.drawable.icon_female)

        // 年龄，省份
        tv_profile.text = "${moment.age}岁 | ${moment.provinceName}"

        // 文案
        if (moment.content.isNullOrBlank()) {
            // A null or blank caption hides the text view entirely rather than leaving an empty
            // line.
            tv_content.visibility = View.GONE
        } else {
            tv_content.visibility = View.VISIBLE
            tv_content.text = moment.content
        }

        // 评论数
        updateCommentCount()

        // 星和消息
        updateStarMessage()

        // 喜欢view
        updatePraiseView()

        // 视频预览图
        video_view.setVideoCover(videoSnapShotName)

        // 视频源
        video_view.setVideoUrl(videoName)
    }

    /**
     * Despite the name, this only pushes the close button below the status bar; the margin is
     * added with +=, so each extra call would shift it down again by the full bar height.
     */
    override fun initListeners() {
        // 关闭按钮下移到状态栏下方
        (iv_close.layoutParams as ConstraintLayout.LayoutParams).topMargin +=
            DensityUtils.getStatusBarHeight(BaseApplication.getAppContext())
    }

    /**
     * Routes every tappable view to onClick and configures the video view's swipe guide and
     * double-tap listener.
     */
    override fun initData() {
        iv_close.clickWithTrigger(listener = this)
        iv_more.clickWithTrigger(listener = this)
        iv_avatar.clickWithTrigger(listener = this)
        tv_nickname.clickWithTrigger(listener = this)
        iv_gender.clickWithTrigger(listener = this)
        tv_profile.clickWithTrigger(listener = this)
        layout_star_message.clickWithTrigger(listener = this)
        tv_content.clickWithTrigger(listener = this)
        tv_comment.clickWithTrigger(listener = this)
        tv_praise_icon.clickWithTrigger(listener = this)
        tv_comment_icon.clickWithTrigger(listener = this)
        video_view.setShowSwipeGuide(showSwipeGuide)
        video_view.setListener(object : Listener {
            // 双击点赞
            override fun onVideoEvent() {
                // A double tap only ever praises, never cancels; when the moment is already
                // praised the tap is ignored and no report is sent.
                if (!mMomentEntity.hasPraised) {
                    togglePraise()
                    AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(329)
                        .setAccessPointDesc("\u77ed\u89c6\u9891\u64ad\u653e\u9875-\u53cc\u51fb\u70b9\u8d5e\u6b21\u6570")
                        .report()
                }
            }
        })
    }

    /**
     * Registers the receiver first, then reads the arguments, copies the moment and creates the
     * presenter whose callback drives praise updates.
     */
    override fun initViews() {
        // The receiver must exist before registerReceiver, which dereferences it with !!.
        broadcastReceiver = BroadcastReceiver(this)
        registerReceiver(this)

        // 动态
        val entity = arguments?.getSerializable("data") as? MomentFullEntity
        // 是否展示引导
        showSwipeGuide = arguments?.getBoolean("extra_boolean") ?: false

        videoName = entity?.shortVideo?.videoName
        videoSnapShotName = entity?.shortVideo?.videoSnapShotName

        // A missing moment or a blank video name only shows a toast; setup continues, so the page
        // still builds and the other methods still run against whatever mMomentEntity ends up
        // holding.
        if (entity == null) {
            ToastUtils.showToast(context, R.string.error_play_video_no_exist)
        } else if (videoName.isNullOrBlank()) {
            ToastUtils.showToast(context, R.string.error_play_video_no_exist)
        }
        // Every later edit to counts, flags and live state goes to this copy() and reaches other
        // screens only through the broadcasts sent below. Without a moment the page shows an empty
        // one, and nothing plays.
        mMomentEntity = entity?.deepCopy() ?: MomentFullEntity()

        // Only onPraiseChanged is used; its isCancel value goes straight to applyPraiseChange, and
        // follow changes are ignored.
        mPresenter = MomentLayoutPresenter(object : MomentLayout.MomentsFollowView(this) {
            override fun onPraiseChanged(isCancel: Int) {
                applyPraiseChange(isCancel)
            }

            override fun onFollowChanged() {
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The hint can arrive when no view is attached, so the synthetic video_view is checked before
     * any playback call touches it.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (video_view != null) {
            updatePlayState(isVisibleToUser)
        }
    }

    /**
     * Passes true, but updatePlayState also requires userVisibleHint, so a resumed fragment that
     * is not the visible page stays paused.
     */
    override fun onResume() {
        super.onResume()
        updatePlayState(true)
    }

    override fun onPause() {
        super.onPause()
        updatePlayState(false)
    }

    /**
     * Dispatches by view id; ids not listed fall through with no effect.
     */
    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.iv_close -> onCloseClicked()

            R.id.iv_more -> {
                // The report menu is shown only when the host is a BaseActivity; in any other host
                // the more button does nothing.
                val baseActivity = activity as? BaseActivity
                if (baseActivity != null) {
                    val menuItems = ArrayList<MenuItem>(1)
                    menuItems.add(MenuItem(1, baseActivity.getString(R.string.report)))
                    PopupMenu.Builder(baseActivity).setData(menuItems)
                        .setItemClickListener(object : OnItemClickListener<MenuItem> {
                            override fun onItemClick(v: View, data: MenuItem) {
                                // Only one menu item exists, with id 1, so this branch runs on
                                // every menu choice.
                                if (data.id == 1) {
                                    ReportUtil.report(
                                        6,
                                        this@VideoPlayFragment.mMomentEntity.memberID,
                                        this@VideoPlayFragment.mMomentEntity.momentID.toString()
                                    )
                                }
                            }
                        }).build().showAsDropDown(v)
                }
            }

            // 用户头像
            R.id.iv_avatar -> openAvatarProfile()

            // 昵称
            R.id.tv_nickname -> openAvatarProfile()

            // 年龄、省份
            R.id.tv_profile -> openAvatarProfile()

            R.id.iv_gender -> openAvatarProfile()

            // 文案
            R.id.tv_content -> openCommentPage(false)

            // 评论数
            R.id.tv_comment_icon, R.id.tv_comment -> {
                // Both comment views open the detail page with the comment flag set; only the
                // access point reported differs between them.
                openCommentPage(true)
                if (v?.id == R.id.tv_comment_icon) {
                    AccessPointReporter
                        .create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(327)
                        .setAccessPointDesc("\u77ed\u89c6\u9891\u64ad\u653e\u9875-\u53f3\u4fa7\u8bc4\u8bba\u6309\u94ae\u70b9\u51fb\u6b21\u6570")
                        .report()
                } else {
                    AccessPointReporter
                        .create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(328)
                        .setAccessPointDesc("\u77ed\u89c6\u9891\u64ad\u653e\u9875-\u4e0b\u4fa7\u8bc4\u8bba\u6309\u94ae\u70b9\u51fb\u6b21\u6570")
                        .report()
                }
            }

            // 点赞数
            R.id.tv_praise_icon -> {
                // The ext value is computed before togglePraise, so it records the state the tap
                // starts from: 2 if the moment was already praised and this tap cancels, else 1.
                AccessPointReporter.create().setResourceKey("interestingdate")
                    .setAccessPoint(326)
                    .setAccessPointDesc("\u77ed\u89c6\u9891\u64ad\u653e\u9875-\u53f3\u4fa7\u70b9\u8d5e\u6309\u94ae\u70b9\u51fb\u6b21\u6570")
                    .setExtInt1(if (mMomentEntity.hasPraised) 2 else 1).report()
                togglePraise()
            }

            // 点赞对方
            R.id.layout_star_message -> {
                // Only btFlag 1 and 2 act; since updateStarMessage keeps the layout hidden for
                // other values, taps on it are not expected then.
                when (mMomentEntity.btFlag) {
                    // 已申请成为好友 需要跳转到IM
                    2 -> {
                        openMemberProfile()
                        AccessPointReporter.create()
                            .setResourceKey("interestingdate")
                            .setAccessPoint(205)
                            .setAccessPointDesc("\u52a8\u6001\u77ed\u89c6\u9891\u5168\u5c4f\u9884\u89c8-\u201c\u70b9\u8d5e\u7528\u6237\u201d\u70b9\u51fb\u91cf")
                            .setExtInt1(2).report()
                    }
                    // 未申请好友，需要点赞对方
                    1 -> {
                        praiseMember()
                        AccessPointReporter.create()
                            .setResourceKey("interestingdate")
                            .setAccessPoint(205)
                            .setAccessPointDesc("\u52a8\u6001\u77ed\u89c6\u9891\u5168\u5c4f\u9884\u89c8-\u201c\u70b9\u8d5e\u7528\u6237\u201d\u70b9\u51fb\u91cf")
                            .setExtInt1(1).report()
                    }
                    else -> {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * 更新在线状态
     */
    private fun updateLiveState() {
        // Repaints the avatar every time, then either clears the live decoration or styles the
        // label, ring and avatar background by liveType.
        val moment = mMomentEntity
        // 个人头像
        ImageLoaderUtil.loadCircleAvatar(
            iv_avatar,
            PhotoUrlUtils.cropSquare(moment.avatarURL, 40f.dp2Px()),
            moment.gender
        )
        // An anchorId of 0 means no live room: hide the label and ring, stop its repeat and clear
        // the avatar background so nothing from a previous live style remains.
        if (moment.anchorId == 0L) {
            tv_live.visibility = View.GONE
            csv_live.visibility = View.GONE
            csv_live.setRepeat(false)
            iv_avatar.setBackgroundResource(0)
        } else {
            tv_live.visibility = View.VISIBLE
            csv_live.visibility = View.VISIBLE
            csv_live.setup(1, 42f.dp2Px())
            // liveType 2, then 3 to 5, then 9, each pick their own drawables and label; any other
            // value, including unset, falls to the last style.
            when (moment.liveType) {
                2 -> {
                    tv_live.setBackgroundResource(R.drawable.shape_bg_blind_state_private)
                    tv_live.setText(R.string.live_private_2)
                    csv_live.setCircleDrawable(R.drawable.bg_circle_private)
                    iv_avatar.setBackgroundResource(R.drawable.bg_circle_private)
                }
                3, 4, 5 -> {
                    tv_live.setBackgroundResource(R.drawable.shape_bg_blind_state_group)
                    tv_live.setText(R.string.live_group_2)
                    csv_live.setCircleDrawable(R.drawable.bg_circle_group)
                    iv_avatar.setBackgroundResource(R.drawable.bg_circle_group)
                }
                9 -> {
                    tv_live.setBackgroundResource(R.drawable.shape_bg_blind_state_private_voice)
                    tv_live.setText(R.string.live_private_voice_2)
                    csv_live.setCircleDrawable(R.drawable.bg_circle_private_voice)
                    iv_avatar.setBackgroundResource(R.drawable.bg_circle_private_voice)
                }
                else -> {
                    tv_live.setBackgroundResource(R.drawable.shape_bg_blind_state_public)
                    tv_live.setText(R.string.live_public_2)
                    csv_live.setCircleDrawable(R.drawable.bg_circle_public)
                    iv_avatar.setBackgroundResource(R.drawable.bg_circle_public)
                }
            }
            // The ring animation starts only in the live branch, after its drawable has been
            // chosen.
            csv_live.startSpread()
        }
    }

    /**
     * 更新评论数
     */
    private fun updateCommentCount() {
        tv_comment_icon.text = "${mMomentEntity.commentCount}"
    }

    /**
     * 更新星和消息
     */
    private fun updateStarMessage() {
        // Hiding first means every path that returns early or hits the else branch leaves the
        // button hidden, e.g. the viewer's own moment or a memberID of 0.
        layout_star_message.visibility = View.GONE
        if (mMomentEntity.memberID == 0L || AccountManager.getInstance()
                .isCurrentUser(mMomentEntity.memberID)
        ) {
            return
        }
        when (mMomentEntity.btFlag) {
            // 未申请成为好友，需要点赞
            1 -> {
                layout_star_message.visibility = View.VISIBLE
                layout_star_message.progress = 0f
            }
            // 已申请成为好友 需要跳转到IM
            2 -> {
                layout_star_message.visibility = View.VISIBLE
                // showBtnAnim is a one-shot flag set by praiseMember; consuming it here makes the
                // fill animation play once after the user's own praise, while later repaints jump
                // straight to the filled frame.
                if (mMomentEntity.showBtnAnim) {
                    mMomentEntity.showBtnAnim = false
                    layout_star_message.playAnimation()
                } else {
                    layout_star_message.progress = 1f
                }
            }
            // 其他情况不显示
            else -> {
            }
        }
    }

    /**
     * 更新播放状态
     */
    private fun updatePlayState(isVisible: Boolean) {
        // Plays only when both the caller says visible and the fragment is the user-visible page;
        // either being false pauses.
        if (isVisible && userVisibleHint) {
            // If the player manager already holds this view, resuming keeps the position;
            // otherwise a full playView restarts it on this view.
            if (VideoPlayerManager.getInstance().isCurrentView(video_view)) {
                VideoPlayerManager.getInstance().resumeView(video_view)
            } else {
                startPlayback()
            }
        } else {
            // The pause icon is turned off before pausing so a pause caused by leaving the page
            // does not look like a user pause.
            video_view.showPauseIcon = false
            VideoPlayerManager.getInstance().pauseView(video_view)
        }
    }

    /**
     * 开始播放
     */
    private fun startPlayback() {
        // A null or empty video name stops here, so the manager is never bound to this view.
        if (TextUtils.isEmpty(videoName)) return

        val cfg = VideoPlayerManager.Config(true, true, false)
        VideoPlayerManager.getInstance().playView(video_view, cfg)
        VideoPlayerManager.getInstance().setGravity(Gravity.CENTER)
        VideoPlayerManager.getInstance().setAspectRatio(6)
    }

    /**
     * 更新点赞
     */
    private fun updatePraiseView() {
        // The animation is set to its end frame when praised and its start frame otherwise, so
        // repaints never replay it.
        iv_praise_anim.progress = if (mMomentEntity.hasPraised) 1f else 0f
        tv_praise_icon.text = "${mMomentEntity.praiseCount}"
    }

    /**
     * 点赞
     */
    private fun togglePraise() {
        // Sends 1 to praise when not yet praised and 0 to cancel; the copy is not changed here but
        // only when the presenter calls back into applyPraiseChange.
        mPresenter.togglePraise(
            mMomentEntity.momentID,
            if (!mMomentEntity.hasPraised) 1 else 0,
            mMomentEntity.memberID
        )
    }

    /**
     * 点赞广播通知
     */
    private fun applyPraiseChange(isCancel: Int) {
        // Updates the copy before broadcasting, e.g. count 5 and praised: an isCancel of 0 gives 4
        // and not praised; an isCancel of 1 from count 5 gives 6 and praised.
        if (isCancel == 0) {
            mMomentEntity.praiseCount--
            mMomentEntity.hasPraised = false
            updatePraiseView()
        } else {
            mMomentEntity.praiseCount++
            mMomentEntity.hasPraised = true

            // In the praise case the count text is repainted only when the button animation ends,
            // and the listener removes itself so repeated praises do not stack listeners.
            iv_praise_anim.playAnimation()
            iv_praise_anim.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    updatePraiseView()
                    iv_praise_anim.removeAnimatorListener(this)
                }
            }) // 按钮动画

            // The overlay animation is shown only while it plays and hidden again by its end
            // listener.
            view_praise_anim.visible()
            view_praise_anim.playAnimation()
            view_praise_anim.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    view_praise_anim.gone()
                    view_praise_anim.removeAnimatorListener(this)
                }
            })
        }
        // Broadcasts the new state so other screens showing the same moment can sync; this
        // fragment also listens for that action, and onSyncMomentPraise would write back the same
        // values for a matching id.
        val bundle = bundleOf(
            "moment_moment_id" to mMomentEntity.momentID,
            "moment_praise_count" to mMomentEntity.praiseCount,
            "moment_has_praise" to mMomentEntity.hasPraised
        )
        BroadcastUtil.sendBroadcastWithExtras(
            BaseApplication.getAppContext(),
            bundle,
            "moment_sync_praise"
        )
    }

    /**
     * 打开直播间或者个人资料
     */
    private fun openAvatarProfile() {
        // A memberID of 0 returns before any navigation or report; otherwise a positive anchorId
        // opens the live room and any other value opens the member's profile, and both paths
        // report.
        if (mMomentEntity.memberID == 0L) return
        // 正在开播中
        if (mMomentEntity.anchorId > 0) ActivitySwitchUtils.openLiveProvider(
            activity,
            mMomentEntity.anchorId,
            mMomentEntity.liveType,
            21
        ) else ActivitySwitchUtils.openOtherProfileSimple(
            mMomentEntity.memberID,
            mMomentEntity.memberSID,
            2
        )
        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(325)
            .setAccessPointDesc("\u77ed\u89c6\u9891\u64ad\u653e\u9875-\u5934\u50cf\u70b9\u51fb\u6b21\u6570")
            .report()
    }

    /**
     * 打开评论
     */
    private fun openCommentPage(isClickComment: Boolean) {
        // The detail page gets the moment as JSON, so it starts from this copy's current counts
        // and flags rather than the original argument.
        RouterManager.buildSlidePostcard("/module_moment/moment/DetailActivity")
            .withLong("moment_id", mMomentEntity.momentID)
            .withLong("user_id", mMomentEntity.memberID)
            .withString("data", JsonUtils.toJson(mMomentEntity))
            .withBoolean(
                "moment_is_click_comment_icon",
                isClickComment ?: false
            )
            .navigation(context)
    }

    /**
     * 关闭页面
     */
    private fun onCloseClicked() {
        (activity as? VideoPlayActivity)?.finishWithResult()
    }

    /**
     * 打开私聊
     */
    private fun openMemberProfile() {
        // Does nothing when the moment has no member id; otherwise opens a chat with that member.
        if (mMomentEntity.memberID == 0L) return
        ActivitySwitchUtils.openChatWithUser(
            mMomentEntity.memberID,
            3
        )
    }

    /**
     * 点赞成员
     */
    private fun praiseMember() {
        // Only marks the animation as pending and sends the request; the button changes later,
        // when a broadcast for this user reaches onShowMessageButton and sets btFlag to 2.
        if (mMomentEntity.memberID == 0L) return
        mMomentEntity.showBtnAnim = true
        MomentLayoutPresenter.sendMessage(false, mMomentEntity.memberID)
    }

    /**
     * Unregistering here pairs with the registration in initViews, so the receiver outlives view
     * destruction and keeps updating the copy until the fragment itself is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(this)
    }


    /**
     * 更新视频状态，显示爱心按钮
     */
    fun onShowMessageButton(extras: Bundle?) {
        // getLong returns 0 for a missing key, and the memberID of 0 guard keeps such extras from
        // matching a moment that has no member.
        if (extras == null) return
        if (mMomentEntity.memberID == 0L) return
        if (mMomentEntity.memberID == extras?.getLong("user_id")) {
            mMomentEntity.btFlag = 2
            updateStarMessage()
        }
    }

    /**
     * 删除好友后更新按钮状态
     */
    fun onDeleteFriendSuccessResult(extras: Bundle?) {
        if (extras == null) return
        if (mMomentEntity.memberID == 0L) return
        if (mMomentEntity.memberID == extras?.getLong("user_id")) {
            // After unfriending, a same-gender pair gets 3, which updateStarMessage keeps hidden,
            // and otherwise 1, e.g. opposite genders show the praise button again at progress 0.
            mMomentEntity.btFlag =
                if (mMomentEntity.gender == AccountManager.getInstance().getGender()) 3 else 1
            updateStarMessage()
        }
    }

    /**
     * 直播间解散
     */
    fun onLiveEndResult(extras: Bundle?) {
        if (extras == null) return
        // Only a moment that is live reacts; a missing or 0 id is ignored, and a match clears
        // anchorId so updateLiveState hides the live decoration.
        if (mMomentEntity.anchorId != 0L) {
            val liveID = extras?.getLong("user_id") ?: 0L
            if (liveID == 0L) return
            if (mMomentEntity.anchorId == liveID) {
                // 清掉直播状态
                mMomentEntity.anchorId = 0L
                updateLiveState()
            }
        }
    }

    /**
     * 同步评论数
     */
    fun onSyncComment(extras: Bundle?) {
        if (extras == null) return
        // Matching on the moment id lets every open video page receive the broadcast while only
        // the page for that moment updates its count.
        if (mMomentEntity.momentID == extras.getLong("moment_moment_id")) {
            mMomentEntity.commentCount = extras.getInt("moment_comment_count")
            updateCommentCount()
        }
    }

    /**
     * 同步动态点赞
     */
    fun onSyncMomentPraise(extras: Bundle?) {
        if (extras == null) return
        if (mMomentEntity.momentID == extras.getLong("moment_moment_id")) {
            // Both values are taken from the broadcast as they are, replacing the local state
            // outright rather than adjusting it, then the praise views repaint without animation.
            mMomentEntity.hasPraised = extras.getBoolean("moment_has_praise")
            mMomentEntity.praiseCount = extras.getInt("moment_praise_count")
            updatePraiseView()
        }
    }

    /**
     * Does nothing without an attached activity; otherwise listens for all seven actions that the
     * receiver dispatches.
     */
    fun registerReceiver(fragment: Fragment) {
        activityContext = fragment.activity
        if (activityContext == null) return
        val filter = IntentFilter()
        filter.addAction("become_friend")
        filter.addAction("delete_friend_success")
        filter.addAction("moment_sync_comment_count")
        // 点赞成功
        filter.addAction("like_personal_success")
        filter.addAction("apply_friend_and_send_gift")
        filter.addAction("moment_sync_praise")
        // 直播间解散
        filter.addAction("live_ended")
        // Uses the activity as the context for LocalBroadcastManager, matching the instance that
        // unregisterReceiver uses.
        LocalBroadcastManager.getInstance(activityContext!!).registerReceiver(broadcastReceiver!!, filter)
    }

    /**
     * The context parameter is not used; the stored activityContext decides whether to unregister,
     * and the receiver is cleared afterwards either way.
     */
    fun unregisterReceiver(context: Any) {
        if (activityContext != null)
            LocalBroadcastManager.getInstance(activityContext!!).unregisterReceiver(broadcastReceiver!!)
        broadcastReceiver = null
    }

}
