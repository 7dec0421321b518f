/*
 * Shows the end-of-call screen for a one-to-one video call and, on the user-type panel, collects a
 * star rating. initViewData reads a VideoFinishEntity from the intent and shows one of two panels
 * depending on its userType. Submitting the rating goes through P2PVideoFinshPresenter.
 * onAppraiseSubmitted then toasts, broadcasts p2p_video_appraise so listeners can refresh, and
 * closes the screen.
 */
package com.dalvebex.android.live.one_to_one_chat_video.activity

import android.view.View

import com.dalvebex.android.common.framework.BaseWhiteTitleActivity
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.live.LiveConfigManager
import com.dalvebex.android.live.R
import com.dalvebex.android.live.one_to_one_chat_video.entity.VideoFinishEntity
import com.dalvebex.android.live.presenter.P2PVideoFinshPresenter
import com.dalvebex.android.live.presenter.P2PVideoFinshView
import com.talreren.annotation.BroadcastUtil
import kotlinx.android.synthetic.main.activity_p2p_video_finish.*

/**
 * @Description 视频结束页面
 */
class P2PVideoFinishActivity : BaseWhiteTitleActivity(), P2PVideoFinshView {

    // Values compared against VideoFinishEntity.userType to pick which panel to show.
    companion object {
        /** 红娘 */
        var TYPE_MATCH_MAKER = 1
        /** 用户 */
        var TYPE_USER = 2
    }

    var videoFinishEntity: VideoFinishEntity? = null
    var sessionId: Long = 0
    var otherUserId: Long = 0
    // Stays -1 when the entity is missing, which matches neither type, so neither panel is made
    // visible here.
    var finishType = -1
    private val mPresenter by lazy { P2PVideoFinshPresenter(this) }

    override fun bindListener() {
        match_maker_view.closeView.clickWithTrigger {
            finish()
        }

        user_view.closeView.clickWithTrigger {
            finish()
        }

        user_view.tvSubmitAppraise.clickWithTrigger {
            // The rating is truncated to an int and sent with empty comment text, using the
            // session and other user read in initViewData.
            mPresenter.submitAppraise(user_view.starNum.toInt(), "", sessionId, otherUserId)
            AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(151)
                .setAccessPointDesc("视频结束-提交评价")
                .report()
        }
    }

    override fun finishVideo() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_p2p_video_finish
    }

    override fun init() {
        super.init()
        setBackgroundColor(R.color.white)
        setTitleBarVisible(false)
    }

    override fun initViewData() {
        val data = this.intent?.extras?.getSerializable("video_finish_entity") as VideoFinishEntity?
        this.videoFinishEntity = data
        // Both ids fall back to 0 when the intent carries no entity.
        sessionId = data?.sessionId ?: 0
        otherUserId = data?.anchorId ?: 0
        ImageLoaderUtil.loadImage(iv_bg, videoFinishEntity?.avatarURL)
        finishType = data?.userType ?: -1
        if (finishType == TYPE_MATCH_MAKER) {
            match_maker_view.visibility = View.VISIBLE
            match_maker_view.setContentView(data)
            match_maker_view.ivAvatar.clickWithTrigger {
                // In the matchmaker panel the current live user's id is passed as the fourth
                // argument, whereas the user panel passes otherUserId there.
                ActivitySwitchUtils.openOtherProfileWithAnchor(otherUserId, videoFinishEntity?.userSid, LiveConfigManager.getLiveUser().userId, 10)
            }
        } else if (finishType == TYPE_USER) {
            user_view.visibility = View.VISIBLE
            user_view.setContentView(data)
            user_view.ivAvatar.clickWithTrigger {
                ActivitySwitchUtils.openOtherProfileWithAnchor(otherUserId, videoFinishEntity?.userSid, otherUserId, 10)
            }
        }
    }

    override fun onAppraiseSubmitted(toast: String) {
        showToast(toast)
        // The broadcast is sent before finish, so listeners such as the consult detail screen
        // reload their data while this screen closes.
        BroadcastUtil.sendBroadcast(this, "p2p_video_appraise")
        finish()
    }

    override fun findViews() {

    }
}
