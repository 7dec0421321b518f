/*
 * Shows the host's end-of-broadcast summary. The start time, duration and gift count come from the
 * EndVideoEntity in the "data" extra, and the avatar and nickname come from LiveConfigManager's
 * live user. onCreate sets full-screen and no-title window features before calling super. The view
 * work happens in the overridden BaseActivity hooks: close finishes the screen and feedback opens
 * the suggestion page.
 */
package com.dalvebex.android.live.hn_room

import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.live.LiveConfigManager
import com.dalvebex.android.live.R
import com.dalvebex.android.live.entity.EndVideoEntity
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.util.DateUtils
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ViewsUtil
import me.yintaibing.universaldrawable.view.UniversalDrawableImageView

class HnAnchorEndActivity : BaseActivity() {
    override fun initViewData() {
        // An absent extra casts to null, which leaves all three stats at their layout defaults. An
        // extra of another type makes this cast throw.
        val endVideoEntity=intent?.getSerializableExtra("data") as EndVideoEntity?
        endVideoEntity?.let {
            findViewById<TextView>(R.id.tv_live_start_time).text = getString(R.string.start_time_s, it.liveStartTime)
            // durationSecs is in seconds but formatDuration is given milliseconds, so 90 becomes
            // 90000. Zero or negative durations show the fixed text 00:00:00.
            findViewById<View>(R.id.layout_live_duration).findViewById<TextView>(R.id.tv_content).text = if (it.durationSecs > 0)  DateUtils.formatDuration(it.durationSecs * 1000L) else "00:00:00"
            // Both stat blocks use the same child ids, so each block is found first and then its
            // own tv_content and tv_label are set.
            findViewById<View>(R.id.layout_live_duration).findViewById<TextView>(R.id.tv_label).text = getString(R.string.live_duration)
            findViewById<View>(R.id.layout_received_gift).findViewById<TextView>(R.id.tv_content).text = it.roseCount.toString()
            findViewById<View>(R.id.layout_received_gift).findViewById<TextView>(R.id.tv_label).text = getString(R.string.received_gift)
        }

        val avatarURL= LiveConfigManager.getLiveUser().avatarURL
        val gender= LiveConfigManager.getLiveUser().gender
        val nickname= LiveConfigManager.getLiveUser().nickname
        // The crop size is 60dp converted to pixels, so on a screen with 3x density the square is
        // 180 pixels.
        ImageLoaderUtil.loadCircleAvatar(
            findViewById<UniversalDrawableImageView>(R.id.iv_hn_avatar), PhotoUrlUtils.cropSquare(
                avatarURL, DensityUtils.dp2px(this, 60f)
            ), gender
        )
        findViewById<TextView>(R.id.tv_hn_nickname).text = nickname
    }

    override fun getLayoutId() = R.layout.activity_live_hn_room_anchor_end

    override fun findViews() {

    }

    override fun bindListener() {
        // Throttling keeps repeated fast taps from calling finish more than once.
        ViewsUtil.setThrottledClickListener(findViewById<ImageView>(R.id.iv_close)){
           finish()
        }

        ViewsUtil.setThrottledClickListener(findViewById<TextView>(R.id.tv_feedback)){
            ActivitySwitchUtils.openSuggest()
        }

    }

    override fun init() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // A window feature must be requested before the content view is set, so it runs ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
    }
}
