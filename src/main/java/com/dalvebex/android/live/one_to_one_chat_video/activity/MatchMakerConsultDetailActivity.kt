/*
 * Shows a matchmaker's consult profile and lets the user start a video call with them. init
 * injects userId and source from the intent, then initViewData asks MatchMakerConsultPresenter for
 * the profile. The profile arrives through showProfile and becomes the adapter's single item.
 * Tapping the video-call button requests audio/video permission and then invites the matchmaker;
 * showInvite combines the invite result with that stored profile item to open the P2P video
 * screen. A local broadcast receiver is registered in init and unregistered in onDestroy.
 */
package com.dalvebex.android.live.one_to_one_chat_video.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.alibaba.android.arouter.launcher.ARouter
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity
import com.dalvebex.android.common.framework.router.RouterManager
import com.dalvebex.android.common.pay.OrderSource
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.AVPermissionUtils
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.live.R
import com.dalvebex.android.live.adapter.MatchMakerConsultAdapter
import com.dalvebex.android.live.one_to_one_chat_video.entity.MathcMakerInviteEntity
import com.dalvebex.android.live.one_to_one_chat_video.entity.MathcMakerProfileEntity
import com.dalvebex.android.live.one_to_one_chat_video.entity.P2pVideoParam
import com.dalvebex.android.live.presenter.MatchMakerConsultPresenter
import com.dalvebex.android.live.presenter.MatchMakerConsultView
import com.dalvebex.android.live.utils.LiveVideoUtils
import com.talreren.base.util.LoadingManager
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager
import kotlinx.android.synthetic.main.activity_match_maker_consult_detail.*

/**
 * @Description 红娘咨询详情页
 */
class MatchMakerConsultDetailActivity : BaseWhiteTitleActivity(), MatchMakerConsultView {
    /** 来源 */
    @JvmField
    var source = 0

    /** 用户ID */
    @JvmField
    var userId: Long = -1

    // Created in init before registerProfileReceiver, which dereferences it with !!, and set back
    // to null when unregistered.
    private var profileReceiver: `MatchMakerConsultDetailActivity$$BroadcastReceiver`? = null
    // Holds the Context the receiver was registered with, so unregistering goes through the same
    // LocalBroadcastManager instance.
    private var context: Context? = null

    private val mPresenter by lazy {
        MatchMakerConsultPresenter(this)
    }

    private val mAdapter by lazy {
        MatchMakerConsultAdapter()
    }

    override fun bindListener() {
        ll_video_call.clickWithTrigger {
            AVPermissionUtils.requestAvPermission(this,
                object : AVPermissionUtils.LiveVideoPermissionCallback() {
                    override fun onPermissionGranted(context: Context) {
                        AccessPointReporter.create()
                            .setResourceKey("interestingdate")
                            .setAccessPoint(142)
                            .setAccessPointDesc("红娘咨询详情页-点击视频电话")
                            .setExtString2(userId.toString())
                            .report()
                        // The access point is reported only once permission is granted, so denied
                        // attempts are not counted.
                        mPresenter.inviteMatchMaker(userId)
                    }
                }, false)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_match_maker_consult_detail
    }

    override fun init() {
        super.init()
        // Must run before anything reads userId or source: the exposure report below sends source,
        // and loadProfile uses userId.
        ARouter.getInstance().inject(this)
        // The receiver must exist before registerProfileReceiver runs, since that call unwraps it
        // with !!.
        profileReceiver = `MatchMakerConsultDetailActivity$$BroadcastReceiver`(this)
        registerProfileReceiver(this)
        setTitle(R.string.mm_profile_title)
        setBackgroundColor(R.color.white)
        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(140)
            .setAccessPointDesc("红娘咨询详情页-页面曝光")
            .setExtInt1(source)
            .report()
    }

    override fun initViewData() {
        loadProfile()
        recycler_view.layoutManager = FixOOBLinearLayoutManager(activity)
        recycler_view.adapter = mAdapter
    }

    override fun showError(error: String?) {
        // For either of these two error strings, OrderSource.sourceCode is set to 10041 before the
        // generic handling runs. Any other error, including null, goes straight to
        // LiveVideoUtils.handleErrorCode.
        if ("-9807005" == error || "-9815001" == error) {
            OrderSource.sourceCode = 10041
        }
        LiveVideoUtils.handleErrorCode(error)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterProfileReceiver(this)
    }

    override fun onReload() {
        super.onReload()
        // Hides the previous content until showProfile makes it visible again with fresh data.
        cl_content?.visibility = View.INVISIBLE
        loadProfile()
    }

    override fun showEmpty() {
        showNetErrorView()
    }

    override fun showProfile(data: MathcMakerProfileEntity) {
        // Skips all UI updates once the activity is finishing.
        if (isFinishing) {
            return
        }
        cl_content?.visibility = View.VISIBLE
        // For example, a talkRoseCost of 20 shows "（20玫瑰/分钟）".
        tv_call_cost?.text = "（${data.talkRoseCost}玫瑰/分钟）"
        // Clearing first keeps the profile as the adapter's only item, which is the item
        // showInvite reads at index 0.
        mAdapter.items?.clear()
        mAdapter.addItem(data)
    }

    override fun showInvite(data: MathcMakerInviteEntity) {
        // If no profile has loaded yet, there is no anchor to call, so the invite result is
        // dropped.
        if (mAdapter.items == null || mAdapter.items.isEmpty()) {
            return
        }
        val item = mAdapter.items[0]
        val param = P2pVideoParam()
        param.sessionId = data.sessionId
        param.anchorId = item.userId
        param.copyProfile(item)
        param.agoraProfile = data.agoraProfile
        // Opens the video screen with the session from the invite and the matchmaker's profile
        // copied into the param.
        RouterManager.buildSlidePostcard("/module_live/P2PVideoViceActivity")
            .withSerializable("data", param)
            .navigation(activity)
    }

    override fun hideLoading() {
        LoadingManager.hideLoading(getContext())
    }

    override fun showLoading() {
        LoadingManager.showLoading(getContext())
    }

    override fun findViews() {

    }

    private fun loadProfile() {
        mPresenter.loadProfile(userId)
    }

    fun appraiseSuccess() {
        loadProfile()
    }

    // Listens for p2p_video_appraise, which P2PVideoFinishActivity sends from onAppraiseSubmitted, and
    // reloads the profile when it arrives.
    private fun registerProfileReceiver(activity: Activity) {
        this.context = activity
        if (context == null) {
            return
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction("p2p_video_appraise")
        LocalBroadcastManager.getInstance(context!!)
            .registerReceiver(profileReceiver!!, intentFilter)
    }

    private fun unregisterProfileReceiver(owner: Any?) {
        // If no context was stored, nothing is unregistered; the receiver reference is cleared
        // either way.
        if (context != null) {
            LocalBroadcastManager.getInstance(context!!)
                .unregisterReceiver(profileReceiver!!)
        }
        profileReceiver = null
    }
}

class `MatchMakerConsultDetailActivity$$BroadcastReceiver`(val activity: MatchMakerConsultDetailActivity) : android.content.BroadcastReceiver() {
    /**
     * Only the p2p_video_appraise action triggers a reload; any other action or a null intent is
     * ignored.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if ("p2p_video_appraise" == intent?.action) {
           activity.appraiseSuccess()
        }
    }
}
