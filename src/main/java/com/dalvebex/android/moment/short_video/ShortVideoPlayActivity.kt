/*
 * Plays a moment's short video full screen, with the poster's avatar, nickname, gender, age,
 * province and an action button. It reads the moment and the video path from the intent extras
 * "data" and "video_path". init, which also reruns from onNewIntent, binds the header through
 * bindUserInfo and applyPraiseState and starts playback through the shared VideoPlayerManager. The
 * button follows the moment's btFlag: flag 1 calls praiseUser, whose success changes the flag to
 * 2, and flag 2 opens the poster's profile. Pausing, from onPause or when playback starts, shows
 * the play button, and clicking it restarts playback; onDestroy detaches the view and removes the
 * network listener registered in onCreate.
 */
package com.dalvebex.android.moment.short_video

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.framework.router.RouterManager
import com.dalvebex.android.common.interfaces.iprovider.IMessageProvider
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.NetworkChangeManager
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.video.widget.SimplePlayVideoView
import com.dalvebex.android.common.widget.textview.BoldTextView
import com.dalvebex.android.moment.R
import com.dalvebex.android.moment.entity.MomentFullEntity
import com.dalvebex.android.moment.short_video.manager.VideoPlayerManager
import com.dalvebex.android.moment.short_video.widget.AutoPlayVideoView
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ToastUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.lib.image.loader.ZAImageLoader
import com.talreren.log.LogUtils
import me.yintaibing.universaldrawable.view.UniversalDrawableImageView

/**
 * 动态短视频全屏预览
 */
class ShortVideoPlayActivity : BaseActivity(), View.OnClickListener, NetworkChangeManager.NetworkChangeListener {

    companion object {
        /**
         * Log tag for the messages written by the play listener.
         */
        private val TAG = ShortVideoPlayActivity::class.java.simpleName
    }

    /**
     * Set from the "video_path" extra in init and reused by the play button to restart the same
     * video.
     */
    private var videoPath: String? = null
    /**
     * Null when the "data" extra is missing or is not a MomentFullEntity; in that case
     * bindUserInfo binds nothing and clicks on the action button do nothing.
     */
    private var momentEntity: MomentFullEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The registration here is paired with unregister in onDestroy, and events arrive in
        // onNetworkChanged.
        super.onCreate(savedInstanceState)
        // 网络监听
        NetworkChangeManager.getInstance().register(this, this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_short_video_play_layout
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so init reads the new extras rather than the ones the
        // activity was first started with.
        setIntent(intent)
        init()
    }

    override fun initViewData() {
    }

    override fun bindListener() {
        ViewsUtil.setOnClickListener(findViewById<ImageView>(R.id.iv_close), this)
        ViewsUtil.setOnClickListener(findViewById<FrameLayout>(R.id.layout_praise), this)
        ViewsUtil.setOnClickListener(findViewById<ImageView>(R.id.iv_play), this)
    }

    override fun init() {
        momentEntity = intent?.getSerializableExtra("data") as? MomentFullEntity
        videoPath = intent?.getStringExtra("video_path")
        // finish() does not return, so bindUserInfo still runs; playVideo then returns at once on
        // the same empty path.
        if (TextUtils.isEmpty(videoPath)) {
            ToastUtils.showToast(getContext(), "视频不存在")
            finish()
        }
        bindUserInfo()
        playVideo(videoPath)
    }

    private fun bindUserInfo() {
        // The avatar is requested at 40 dp converted to pixels and is circle-cropped, with the
        // default avatar shown while loading or on error.
        momentEntity?.let {
            // 用户头像
            ZAImageLoader.get().with(context).load(PhotoUrlUtils.format(it.avatarURL, DensityUtils.dp2px(context, 40f)))
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .circleCrop()
                    .into(findViewById<UniversalDrawableImageView>(R.id.iv_avatar))
            // 用户昵称
            findViewById<BoldTextView>(R.id.tv_nickname).paint.isFakeBoldText = true
            findViewById<BoldTextView>(R.id.tv_nickname).text = it.nickname
            // 性别和年龄
            if (it.gender == 0) {
                // Gender 0 gets the male icon; every other value falls through to the female icon.
                findViewById<ImageView>(R.id.iv_gender).setImageResource(R.drawable.icon_male)
            } else {
                findViewById<ImageView>(R.id.iv_gender).setImageResource(R.drawable.icon_female)
            }
            findViewById<TextView>(R.id.tv_age).text = it.age.toString()
            // 地址
            findViewById<TextView>(R.id.tv_province).text = it.provinceName
            // 是否可以点赞
            applyPraiseState(it.btFlag)
        }
    }

    /**
     * Hides the button first, so it stays hidden for the viewer's own moment, for a memberID of 0,
     * or for any btFlag other than 1 or 2. For example, btFlag 3 on someone else's moment shows
     * nothing. It is called again from praiseUser's success to redraw the same views for flag 2.
     */
    private fun applyPraiseState(btFlag: Int) {
        // 仅非自己的动态显示点赞按钮
        findViewById<FrameLayout>(R.id.layout_praise).visibility = View.GONE
        momentEntity?.takeIf { it.memberID != 0L && it.memberID != AccountManager.getInstance().getUserId() }?.let {
            when (btFlag) {
                1 -> { // 关注
                    findViewById<FrameLayout>(R.id.layout_praise).visibility = View.VISIBLE
                    // 关注状态
                    findViewById<BoldTextView>(R.id.tv_praise).setText(R.string.praise)
                    // 关注背景
                    findViewById<ImageView>(R.id.iv_praise).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_praise).setImageResource(R.drawable.user_star_icon)
                    findViewById<ImageView>(R.id.iv_rotate).setBackgroundResource(R.drawable.moment_icon_loading_star)
                }
                2 -> {  // 已关注 聊天文案
                    findViewById<FrameLayout>(R.id.layout_praise).visibility = View.VISIBLE
                    // 关注状态
                    findViewById<BoldTextView>(R.id.tv_praise).setText(R.string.send_message)
                    // 关注背景
                    findViewById<ImageView>(R.id.iv_praise).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_praise).setImageResource(R.drawable.user_talk_icon)
                    findViewById<ImageView>(R.id.iv_rotate).setBackgroundResource(R.drawable.moment_icon_loading_star_dark)
                }
            }
        }
    }

    /**
     * Returns early on an empty path. Otherwise it hides the play button, puts the URL on the
     * video view and hands the view to VideoPlayerManager with an all-false Config. It then sets
     * centre gravity, aspect ratio 6 and a play listener on the manager.
     */
    private fun playVideo(path: String?) {
        if (TextUtils.isEmpty(path)) {
            return
        }
        findViewById<ImageView>(R.id.iv_play).visibility = View.GONE
        findViewById<SimplePlayVideoView>(R.id.video_view).videoUrl = path
        val config = VideoPlayerManager.Config(false, false, false, false)
        VideoPlayerManager.getInstance().play(findViewById<SimplePlayVideoView>(R.id.video_view), config)
        // 设置播放全屏
        VideoPlayerManager.getInstance().setGravity(Gravity.CENTER)
        VideoPlayerManager.getInstance().setAspectRatio(6)
        VideoPlayerManager.getInstance().setPlayListener(object : AutoPlayVideoView.OnPlayListener {
            // Whenever the manager reports a start, the player is rewound to 0 and paused, which
            // makes the play button visible again.
            override fun onPlayStart() {
                VideoPlayerManager.getInstance().mediaPlayer.seekTo(0L)
                pauseVideo()
            }

            override fun onPlayProgress(progress: Int) {
                LogUtils.debug(TAG, "play error:$progress")
            }

        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_close -> finish()
            // The statistics report is sent right after the action starts, not after praiseUser's
            // request succeeds; extInt1 carries the flag, 1 or 2. Any other flag, or a null
            // moment, does nothing.
            R.id.layout_praise -> {
                if (momentEntity != null) {
                    if (momentEntity?.btFlag == 2) {
                        openUserPage()
                        AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(205).setAccessPointDesc("动态短视频全屏预览-“点赞用户”点击量").setExtInt1(2).report()
                    } else if (momentEntity?.btFlag == 1) {
                        praiseUser()
                        AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(205).setAccessPointDesc("动态短视频全屏预览-“点赞用户”点击量").setExtInt1(1).report()
                    }
                }
            }
            R.id.iv_play -> playVideo(videoPath)

        }
    }

    // 点赞用户
    private fun praiseUser() {
        // Returns when there is no moment or its memberID is 0. The request goes through the
        // message module's provider, looked up by route path; if the lookup yields no
        // IMessageProvider, nothing happens.
        val momentEntity = momentEntity ?: return
        if (momentEntity.memberID == 0L) return
        (RouterManager.getProvider("/module_message/provider/MessageProvider") as? IMessageProvider)?.apply {
            // 请求点赞
            deleteMessage(momentEntity.memberID, 6, this@ShortVideoPlayActivity, object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                // On success the flag becomes 2 and the button is redrawn, so the next click opens
                // the profile instead of sending the request again.
                override fun onSuccess(zaResponse: ZAResponse<ZAResponse.Data>) {
                    // 点赞成功，消息按钮状态
                    ToastUtils.showToast(this@ShortVideoPlayActivity.getContext(), R.string.moment_star_success)
                    this@ShortVideoPlayActivity.momentEntity?.btFlag = 2
                    applyPraiseState(2)
                }
            })
        }
    }

    // 打开用户详情页
    private fun openUserPage() {
        // Does nothing without a moment or with a memberID of 0. The transition override right
        // after the launch gives the slide animation.
        momentEntity?.let {
            if (it.memberID != 0L) {
                ActivitySwitchUtils.openOtherProfileSimple(it.memberID, it.memberSID, 3)
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out)
            }
        }
    }

    override fun isImmersion(): Boolean {
        return true
    }

    override fun findViews() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches this view from the shared VideoPlayerManager, then removes the network listener
        // added in onCreate.
        VideoPlayerManager.getInstance().detach(findViewById<SimplePlayVideoView>(R.id.video_view))
        NetworkChangeManager.getInstance().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        pauseVideo()
    }

    private fun pauseVideo() {
        // If the layout has no video view, this returns before pausing and the play button stays
        // as it is.
        if (findViewById<SimplePlayVideoView>(R.id.video_view) == null) {
            return
        }
        VideoPlayerManager.getInstance().pause(findViewById<SimplePlayVideoView>(R.id.video_view))
        findViewById<ImageView>(R.id.iv_play).visibility = View.VISIBLE
    }

    override fun onNetworkChanged(network: Int) {
        // Only -1 shows the no-network toast; every other value is ignored.
        if (network == -1) {
            ToastUtils.showToast(context, R.string.no_network_connected)
        }
    }
}
