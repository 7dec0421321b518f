/*
 * Displays one profile from a VideoDateEntity passed in the fragment arguments: avatar, nickname,
 * profile bubbles, a video with its cover and separate background music, and two action buttons.
 * The entity is copied in initViews and then replaced whenever the activity-scoped
 * VideoDateViewModel publishes an update with the same userId, after which only the matching
 * button is redrawn. Playback follows the lifecycle through setPlaying, which resumes the shared
 * VideoPlayerManager when this fragment's view is its current view and starts fresh otherwise,
 * with audio driven by AudioPlayerManager using musicURL as the tag. onDestroyView stops playback
 * it owns and clears the proxy cache for both URLs.
 */
package com.dalvebex.android.message.ui.video_date

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.GenderUtils
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ext.dp2Px
import com.dalvebex.android.common.utils.ext.dp140
import com.dalvebex.android.common.utils.ext.dp170
import com.dalvebex.android.common.utils.ext.gone
import com.dalvebex.android.common.utils.ext.invisible
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.utils.ext.visible
import com.dalvebex.android.common.video.manager.AudioPlayerManager
import com.dalvebex.android.common.video.manager.VideoPlayerManager
import com.dalvebex.android.common.widget.TriangleDrawable
import com.dalvebex.android.message.R
import com.talreren.base.frame.fragment.BaseFragment
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ToastUtils
import com.talreren.lib.media.player.http_proxy_cache.HttpProxyCacheManager
import kotlinx.android.synthetic.main.video_date_play_item.*
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textResource

class PlayFragment : BaseFragment() {

    /**
     * Set in initViews and read by every later method, so initViews must run before initEvents
     * touches it.
     */
    lateinit var mEntity: VideoDateEntity

    /**
     * Read from the "extra_boolean" argument; when false, both action buttons and the tip popup
     * are hidden after setup.
     */
    private var extraBoolean = false

    /**
     * Scoped to the host activity, so its LiveData can carry entities for other users; the
     * observers filter by userId.
     */
    private val mViewModel: VideoDateViewModel by activityViewModels()

    override fun getLayoutId(): Int {
        return R.layout.video_date_play_item
    }

    override fun initViews() {
        val e: VideoDateEntity? = arguments?.getSerializable("data") as? VideoDateEntity
        extraBoolean = arguments?.getBoolean("extra_boolean") ?: false
        if (e == null) {
            ToastUtils.showToast(context, R.string.error_play_video_no_exist)
        } else {
            if (e.fileURL.isNullOrBlank()) {
                ToastUtils.showToast(context, R.string.error_play_video_no_exist)
            }
        }
        // A data-class copy, so later replacement by view-model updates never writes into the
        // object held in the arguments.
        mEntity = e!!.copy()
    }

    override fun initEvents() {
        // Friend-state updates redraw only the friend button; the intro button keeps its current
        // state.
        mViewModel.entityUpdateLiveData.observe(this, Observer {
            if (mEntity.userId == it.userId) {
                mEntity = it
                mEntity.apply {
                    handleFriendBtn()
                }
            }
        })

        // Swipe updates redraw only the intro button and tip popup.
        mViewModel.swipeItemLiveData.observe(this, Observer {
            if (mEntity.userId == it.userId) {
                mEntity = it
                mEntity.apply {
                    handleIntroBtn()
                }
            }
        })

        // The avatar URL is resized to 55dp in pixels, and gender selects the avatar image used by
        // the loader.
        ImageLoaderUtil.loadAvatarForGender(
            iv_avatar,
            PhotoUrlUtils.getResizedUrl(mEntity.avatarURL, 55f.dp2Px()),
            mEntity.gender
        )
        tv_nickname.text = mEntity.nickname
        tv_profile.text = mEntity.baseInfoStr
        view_profile_bubble.setData(mEntity.infoList)
        handleFriendBtn()
        handleIntroBtn()
        video_view.setImgVideoCover(mEntity.avatarURL)
        video_view.setVideoUrl(mEntity.fileURL)
        // Runs after handleFriendBtn and handleIntroBtn, whose visible() calls it would otherwise
        // be overridden by.
        if (!extraBoolean) {
            btn_add_friend.invisible()
            btn_intro.invisible()
            popup_intro_tips.gone()
        }
    }

    override fun initData() {
        // Only closes when hosted by PlayActivity; with any other host the click does nothing.
        iv_close.clickWithTrigger {
            (activity as? PlayActivity)?.apply {
                finish()
            }
        }
    }

    override fun initListeners() {
        // 关闭按钮下移状态栏高度
        val params = iv_close.layoutParams as ConstraintLayout.LayoutParams
        // The existing layoutParams object is changed in place, adding the status bar height to
        // whatever top margin the layout already set.
        params.topMargin += DensityUtils.getStatusBarHeight(BaseApplication.getAppContext())
        // Child 1 of the tip popup receives a triangle drawable in the given colour, anchored
        // bottom and horizontally centred.
        popup_intro_tips.getChildAt(1).background =
            TriangleDrawable(Color.parseColor("#FFD249"), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
    }


    /**
     * true resumes or starts video and music and starts the profile bubbles; false pauses them and
     * stops the bubbles.
     */
    fun setPlaying(isPlaying: Boolean) {
        if (isPlaying) {
            // If another view currently holds the shared player, resuming would act on the wrong
            // view, so playVideo takes the player over instead.
            if (VideoPlayerManager.getInstance().isCurrentView(video_view)) {
                VideoPlayerManager.getInstance().resumeView(video_view)
                AudioPlayerManager.resumeByTag(mEntity.musicURL)
            } else {
                playVideo()
            }
            view_profile_bubble.start()
        } else {
            // Pauses only when this view owns the player, so a hidden page cannot pause another
            // page's video.
            if (VideoPlayerManager.getInstance().isCurrentView(video_view)) {
                VideoPlayerManager.getInstance().pauseView(video_view)
                AudioPlayerManager.pauseByTag(mEntity.musicURL)
            }
            view_profile_bubble.stop()
        }
    }

    override fun onPause() {
        super.onPause()
        setPlaying(false)
    }

    override fun onResume() {
        super.onResume()
        setPlaying(true)
    }

    /**
     * Shows the intro button and tip, then sets label, cost and click action by introduceButton: 0
     * asks for an introduction, 1 opens a chat with the matchmaker, 2 hides both and widens the
     * friend button.
     */
    fun handleIntroBtn() {
        btn_intro.visible()
        popup_intro_tips.visible()
        (popup_intro_tips.getChildAt(0) as TextView).text = getString(
            R.string.video_date_contact_matchmaker_tips,
            GenderUtils.getMatchmakerTitle(mEntity.matchmakerGender)
        )
        val text1 = btn_intro.getChildAt(1) as TextView
        val text2 = btn_intro.getChildAt(2) as TextView
        when (mEntity.introduceButton) {
            0 -> {
                text1.textResource = R.string.video_date_introduce
                // For example, introduceAmount 5 fills the second label from R.string.n_rose with
                // 5, while 0 or less leaves it empty.
                if (mEntity.introduceAmount > 0) {
                    text2.text = getString(R.string.n_rose, mEntity.introduceAmount)
                } else {
                    text2.text = ""
                }
                btn_intro.clickWithTrigger {
                    mViewModel.sendIntroduce(mEntity.userId)
                    AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(482)
                        .setAccessPointDesc("求推荐按钮点击（短视频相亲页）")
                        .setExtInt1(AccountManager.getInstance().gender)
                        .report()
                }
                // With the intro button showing, the friend button's minimum width is dp140
                // instead of dp170.
                setAddFriendWidth(showIntroButton = true)
            }
            1 -> {
                text1.text = getString(
                    R.string.video_date_contact_matchmaker,
                    GenderUtils.getMatchmakerTitle(mEntity.matchmakerGender)
                )
                text2.text = ""
                btn_intro.clickWithTrigger {
                    // Opens the chat with matchmakerId, not the profile's userId.
                    ActivitySwitchUtils.openChatWithUser(mEntity.matchmakerId, 10)
                }
                setAddFriendWidth(showIntroButton = true)
            }
            // Any other value leaves the button and tip visible with the tip text set and both
            // labels unchanged.
            2 -> {
                btn_intro.gone()
                popup_intro_tips.gone()
                setAddFriendWidth(showIntroButton = false)
            }
        }
    }

    /**
     * friendButton 0 shows add-friend with an optional rose cost; any other value switches the
     * button to opening a chat with this user.
     */
    fun handleFriendBtn() {
        btn_add_friend.visible()
        val image = btn_add_friend.getChildAt(0) as ImageView
        val text1 = btn_add_friend.getChildAt(1) as TextView
        val text2 = btn_add_friend.getChildAt(2) as TextView
        if (mEntity.friendButton == 0) {
            image.imageResource = R.drawable.video_date_add_friend_icon
            text1.textResource = R.string.add_friend
            if (mEntity.friendAmount > 0) {
                text2.text = getString(R.string.n_rose, mEntity.friendAmount)
            } else {
                text2.text = ""
            }
            btn_add_friend.clickWithTrigger {
                // The request goes through the view model; the button changes only when
                // entityUpdateLiveData delivers an updated entity.
                mViewModel.addFriend(mEntity.userId)
                AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(481)
                    .setAccessPointDesc("加好友按钮点击（短视频相亲页）")
                    .setExtInt1(AccountManager.getInstance().gender)
                    .report()
            }
        } else {
            image.imageResource = R.drawable.video_date_message_icon
            text1.textResource = R.string.send_message
            text2.text = ""
            btn_add_friend.clickWithTrigger {
                ActivitySwitchUtils.openChatWithUser(mEntity.userId, 10)
            }
        }
    }

    fun setAddFriendWidth(showIntroButton: Boolean) {
        btn_add_friend.minimumWidth =
            if (showIntroButton) dp140 else dp170
    }

    /**
     * Returns without touching the player when fileURL is null or empty, so setPlaying(true)
     * leaves earlier playback untouched in that case.
     */
    private fun playVideo() {
        if (TextUtils.isEmpty(mEntity.fileURL)) return
        val config = VideoPlayerManager.Config(false, true, false)
        VideoPlayerManager.getInstance().playView(video_view, config)
        VideoPlayerManager.getInstance().setGravity(Gravity.CENTER)
        VideoPlayerManager.getInstance().setAspectRatio(1)
        // Music starts with the same config as the video, keyed by musicURL so pause, resume and
        // stop can address it.
        AudioPlayerManager.playUrl(mEntity.musicURL, config)
    }

    override fun onDestroyView() {
        // Checked before super.onDestroyView so video_view is still available for the comparison
        // and stop.
        val isPlayingView = VideoPlayerManager.getInstance().isCurrentView(video_view)
        if (isPlayingView) {
            VideoPlayerManager.getInstance().stopView(video_view)
            AudioPlayerManager.stopByTag(mEntity.musicURL)
        }
        super.onDestroyView()
        // Cache entries for both URLs are cleared whether or not this fragment was playing.
        HttpProxyCacheManager.getInstance(BaseApplication.getAppContext())
            .clearCacheFor(mEntity.fileURL)
        HttpProxyCacheManager.getInstance(BaseApplication.getAppContext())
            .clearCacheFor(mEntity.musicURL)
    }

}
