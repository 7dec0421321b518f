/*
 * Shows one recommended guest as an overlay. bindInfo makes it visible, stores the guest's user id
 * and gender, picks the left or right marker by gender, hands the data to mic_info and reports an
 * exposure event. Later seat, status and friend events are checked against the stored id and
 * gender before they reach mic_info, and reset hides the view and clears that state. A local
 * gift-success broadcast is received once initReceiver has run, and it is unregistered when the
 * view is detached.
 */
package com.dalvebex.android.live.hn_room.dialog.recommend_mic

import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.GenderUtils
import com.dalvebex.android.common.utils.LiveType
import com.dalvebex.android.live.LiveConfigManager
import com.dalvebex.android.live.R
import com.talreren.base.util.ToastUtils
import kotlinx.android.synthetic.main.layout_recommend_mic_layer.view.*
import kotlin.jvm.JvmOverloads

/**
 * 推荐嘉宾布局
 */
class RecommendMicLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet ?= null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private var receiver: RecommendMicLayoutBroadcastReceiver? = null
    /**
     * 0 means no guest is bound. isShowingUser also requires the view to be visible, but
     * refreshForUser and onUserStatusChanged compare only this id.
     */
    private var micUserId = 0L

    /**
     * -1 before any bind and after reset; updateSeatIndex compares it only with 0 and 1.
     */
    private var gender = -1

    private var context : Context? = null

    init {
        inflate(context, R.layout.layout_recommend_mic_layer, this)
    }

    /**
     * Last seat index seen for gender 1 (leftIndex) and for any other gender (rightIndex); the
     * apply tip appears only when the index changes to a new non-zero value.
     */
    private var leftIndex = 0
    private var rightIndex = 0

    /**
     * 绑定显示的信息数据
     * @param autoPlay 是否自动播放视频介绍
     */
    fun bindInfo(infoEntity: RecommendMicInfoEntity, autoPlay: Boolean) {
        visibility = View.VISIBLE
        micUserId = infoEntity.userId
        gender = infoEntity.gender

        if(GenderUtils.isMatchmakerMale(gender)) {
            v_left?.visibility = View.GONE
            v_right?.visibility = View.VISIBLE
        }else {
            v_left?.visibility = View.VISIBLE
            v_right?.visibility = View.GONE
        }

        mic_info?.bindData(infoEntity, autoPlay)

        // True when the video URL is null or empty, which selects access point 429 and the plain
        // description; otherwise 479 is reported with the video description.
        val isVideoRecord = TextUtils.isEmpty(infoEntity.videoFileURL)

        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(if (isVideoRecord) { 429 } else { 479 })
            .setAccessPointDesc(if (isVideoRecord) "推荐嘉宾曝光" else "推荐嘉宾曝光（视频）")
            .setExtInt1(LiveType.currentType)
            .setExtInt2(gender)
            .report()
    }

    fun isShowingGender(gender : Int) : Boolean {
        return visibility == View.VISIBLE && this.gender == gender
    }

    fun initReceiver() {
        receiver = RecommendMicLayoutBroadcastReceiver(this@RecommendMicLayout)
        // The receiver has to exist before registering, because registerReceiver skips
        // registration when it is null.
        registerReceiver(getContext(), this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregisters with the context saved at registration and drops the receiver, so
        // initReceiver must run again after the view is re-attached.
        unregisterReceiver(this)
    }

    fun onSendGiftSuccess(bundle: Bundle) {
        val source = bundle.getInt("extra_source", 0)
        // Only source 35 shows the add-friend toast; any other source, or a missing one (default
        // 0), is ignored.
        when (source) {
            35 -> {
                ToastUtils.showToast(BaseApplication.getAppContext(), R.string.recommend_mic_add_friend)
            }
        }

    }

    fun setCallback(callback: LiveRecommendMicInfoView.RecommendMicCallback) {
        mic_info?.setCallback(callback)
    }

    fun reset() {
        visibility = View.GONE
        micUserId = 0
        gender = -1
        mic_info?.resetPreview()
    }

    /**
     * 刷新指定用户对应的界面
     * @param userId 用户ID
     */
    fun refreshForUser(userId: Long) {
        if (micUserId == userId) {
            mic_info?.hideAddFriendLayout()
        }
    }

    /**
     * 当前展示的用户
     */
    fun isShowingUser(userId: Long): Boolean {
        return visibility == View.VISIBLE && micUserId == userId
    }

    fun onUserStatusChanged(userId: Long, seatStatus : Int) {
        if (micUserId == userId) {
            // Shows the add-friend layout only for the displayed guest, only for statuses 0 and 2,
            // and never when that guest is the current user.
            if((seatStatus == 0
                            || seatStatus == 2)
                            && !LiveConfigManager.isCurrentUser(userId)) {
                mic_info?.showAddFriendLayout()
            }
        }
    }

    fun updateSeatIndex (seatIndex : Int, gender: Int) {
        // Example: a gender-0 guest is shown and leftIndex is 0. updateSeatIndex(3, 1) shows the
        // tip and stores 3, a repeat with 3 changes nothing, and (0, 1) hides the tip and stores
        // 0. The index is stored even when the shown guest's gender doesn't match.
        if(gender == 1){
            if(this.gender == 0){
                //只有对应性别麦位的嘉宾才显示申请连麦提示
                if(seatIndex>0 && seatIndex!=leftIndex){
                    mic_info?.showApplyTip()
                }else if(seatIndex == 0){
                    mic_info?.hideApplyTip()
                }
            }
            leftIndex = seatIndex
        }else {
            if(this.gender == 1){
                //只有对应性别麦位的嘉宾才显示申请连麦提示
                if(seatIndex>0 && seatIndex!=rightIndex){
                    mic_info?.showApplyTip()
                }else if(seatIndex == 0){
                    mic_info?.hideApplyTip()
                }
            }
            rightIndex = seatIndex
        }
    }

    fun notifyPlaybackChanged(autoPlay : Boolean) {
        // false leaves current playback as it is; nothing here stops it.
        if(autoPlay) {
            mic_info?.playPreview()
        }
    }

    fun registerReceiver(context: Context?, callback: Any?) {
        this.context = context

        // With no context nothing is registered, and unregisterReceiver then has nothing to
        // release.
        if (this.context == null) {
            return
        }

        //监听送礼物成功的广播
        val filter = IntentFilter()
        filter.addAction("action_live_user_info_dialog_send_gift_success")
        receiver?.let {
            LocalBroadcastManager.getInstance(this.context!!)
                    .registerReceiver(it, filter)
        }
    }

    fun unregisterReceiver(callback: Any?) {
        context?.let { ctx ->
            receiver?.let {
                LocalBroadcastManager.getInstance(ctx)
                        .unregisterReceiver(it)
            }
        }

        receiver = null
    }
}
