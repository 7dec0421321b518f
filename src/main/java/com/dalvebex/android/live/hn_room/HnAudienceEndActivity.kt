/*
 * Shows the viewer's end-of-broadcast page, where the viewer can join the group, open the host's
 * profile or send feedback. init reads the anchor id, anchor sid, a live type and a group-chat
 * flag from the intent. initViewData uses that anchorId to ask EndPagePresenter for the page.
 * showEndPageInfo then shows the avatar and nickname and stores the sid and group id that the
 * click handlers read. Until that reply arrives, liveId stays -1, so tapping join group sends
 * "-1".
 */
package com.dalvebex.android.live.hn_room

import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.live.R
import com.dalvebex.android.live.entity.EndPageInfo
import com.dalvebex.android.live.presenter.EndPagePresenter
import com.dalvebex.android.live.utils.LiveVideoUtils
import com.dalvebex.android.live.view.EndPageView
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ViewsUtil
import me.yintaibing.universaldrawable.view.UniversalDrawableImageView
import me.yintaibing.universaldrawable.view.UniversalDrawableTextView

class HnAudienceEndActivity : BaseActivity(), EndPageView {

    /**
     * Built on first use in initViewData, with this activity acting as the EndPageView that
     * receives the result.
     */
    private val mEndPresenter by lazy {
        EndPagePresenter(this)
    }
    /**
     * Group id from the loaded page; it is -1 until showEndPageInfo runs.
     */
    private var liveId = -1L
    private var anchorId = 0L
    var liveType = 0
    /**
     * Starts as the intent's sid and is replaced by the loaded anchorSid. While it is empty, both
     * profile taps do nothing.
     */
    private var userSid = ""
    var showGroupChat = false

    override fun getLayoutId() = R.layout.activity_live_hn_room_audience_end

    override fun findViews() {

    }

    override fun bindListener() {
        ViewsUtil.setThrottledClickListener(findViewById<UniversalDrawableTextView>(R.id.tv_join_group)){
            ActivitySwitchUtils.openGroupProfile(liveId.toString(), 3)
        }
        ViewsUtil.setThrottledClickListener(findViewById<TextView>(R.id.tv_like_anchor)){
            // A profile opens only when there is a positive anchor id and a non-empty sid. The
            // avatar tap below applies the same check.
            if (anchorId > 0 && userSid.isNotEmpty()) {
                ActivitySwitchUtils.openOtherProfileWithAnchor(anchorId, userSid, anchorId, 10)
            }
        }
        ViewsUtil.setThrottledClickListener(findViewById<ImageView>(R.id.iv_close)){
            finish()
        }

        ViewsUtil.setThrottledClickListener(findViewById<UniversalDrawableImageView>(R.id.iv_hn_avatar)){
            if (anchorId > 0 && userSid.isNotEmpty()) {
                ActivitySwitchUtils.openOtherProfileWithAnchor(anchorId, userSid, anchorId, 10)
            }
        }
        ViewsUtil.setThrottledClickListener(findViewById<TextView>(R.id.tv_feedback)){
            ActivitySwitchUtils.openSuggest()
        }

    }

    override fun init() {
        intent?.let {
            anchorId = it.getLongExtra("anchorId", 0L)
            userSid = it.getStringExtra("user_sid") ?: ""
            // Any non-zero value makes initViewData open the private-live dialog right away.
            liveType = it.getIntExtra("guideApplyForLiveType", 0)
            // Defaults to true, so the join button is hidden only when the extra is explicitly
            // false.
            showGroupChat = it.getBooleanExtra("isShowGroupChat", true)
        }
    }

    override fun initViewData() {
        refreshViews()
        mEndPresenter.loadEndPage(anchorId)
        if (liveType != 0) {
            LiveVideoUtils.showEnterPrivateDialog(this, anchorId, liveType, 0)
        }
        // Without group chat, the join button is removed and the like button gets a fixed width of
        // 140dp with weight 0, so it no longer stretches across the row.
        if (!showGroupChat) {
            findViewById<UniversalDrawableTextView>(R.id.tv_join_group).visibility = View.GONE
            val layoutLikeAnchor =  findViewById<TextView>(R.id.tv_like_anchor)
            val params = layoutLikeAnchor.layoutParams as LinearLayout.LayoutParams
            params.width = DensityUtils.dp2px(BaseApplication.getAppContext(), 140F)
            params.weight = 0F
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
    }

    override fun showEndPageInfo(data: EndPageInfo) {
        ImageLoaderUtil.loadCircleAvatar(
            findViewById<UniversalDrawableImageView>(R.id.iv_hn_avatar), PhotoUrlUtils.cropSquare(
                data.anchorAvatarURL, DensityUtils.dp2px(this, 60f)
            ), data.anchorGender
        )
        findViewById<TextView>(R.id.tv_hn_nickname).text = data.anchorNickname
        // Replaces the sid from the intent, so profile taps use the value from the server once it
        // arrives.
        userSid = data.anchorSid
        val isGroupAnchor = data.groupAnchor
        liveId = data.groupId
        val isShowLikeAnchorIcon = data.showLikeAnchorIcon
        refreshViews()

    }

    /**
     * A failed load leaves the intent values and the layout defaults on screen.
     */
    override fun showLoadError() {

    }

    fun refreshViews(){

    }
}
