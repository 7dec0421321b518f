/*
 * Shows the ended-room page as a LinearLayout inside an AppCompatActivity. Construction inflates
 * the layout, wires throttled click handlers and subscribes to the end-page LiveData of the
 * activity-scoped RoomListViewModel. setRoomInfo stores the room fields and calls updateHeader,
 * which resets the avatar and asks the view model to load end-page info for the room. When that
 * info arrives, bindEndPageInfo fills in the avatar and nickname and overwrites anchorSid and
 * anchorId. The click handlers read these fields at tap time, so they always act on the latest
 * values.
 */
package com.dalvebex.android.live.room

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.live.R
import com.dalvebex.android.live.entity.EndPageInfo
import com.dalvebex.android.live.utils.LiveVideoUtils
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ViewsUtil
import me.yintaibing.universaldrawable.view.UniversalDrawableImageView
import me.yintaibing.universaldrawable.view.UniversalDrawableTextView

class RoomEndView(val activity: AppCompatActivity) : LinearLayout(activity) {

    /**
     * Stays 0 until setRoomInfo runs, and the profile clicks need it to be positive.
     */
    private var roomId: Long = 0

    /**
     * Set by setRoomInfo, then replaced by each loaded EndPageInfo. While it is empty, the profile
     * clicks do nothing.
     */
    private var anchorSid: String = ""

    /**
     * Any non-zero value makes updateHeader show the private-room entry dialog.
     */
    private var liveType: Int = 0

    /**
     * The view model is scoped to the host activity, so other users of RoomListViewModel in the
     * same activity share this instance.
     */
    private var viewModel: RoomListViewModel = ViewModelProvider(
        activity,
        ViewModelProvider.NewInstanceFactory()
    ).get(RoomListViewModel::class.java)

    /**
     * When false, updateHeader hides the join-group button and gives the like button a fixed 140dp
     * width.
     */
    private var isShowLikeAnchor = false

    /**
     * Holds EndPageInfo.groupId, which the join-group click passes to the group profile screen. It
     * stays -1 until info arrives.
     */
    private var anchorId = -1L
    
    /**
     * Inflation must come first, because bindListeners looks up child views by id.
     */
    init {
        isClickable = true
        inflateLayout()
        bindListeners()
    }

    /**
     * The defaults are an empty anchorSid, a liveType of 0 (no private dialog) and a visible
     * like-anchor button.
     */
    fun setRoomInfo(roomId: Long, anchorSid: String = "", liveType: Int = 0, isShowLikeAnchor: Boolean = true) {
        this.roomId = roomId
        this.anchorSid = anchorSid
        this.liveType = liveType
        this.isShowLikeAnchor = isShowLikeAnchor
        LiveVideoUtils.refreshRoomInfo(this.roomId)
        updateHeader()
    }

    fun updateHeader() {
        findViewById<UniversalDrawableImageView>(R.id.iv_hn_avatar).setImageResource(R.drawable.default_circle_avatar)
        // 获取主播信息
        viewModel.loadEndPageInfo(roomId)
        if (liveType != 0) {
            LiveVideoUtils.showEnterPrivateDialog(activity, roomId, liveType, 0)
        }

        if (!isShowLikeAnchor) {
            // 隐藏Join Group按钮
            findViewById<UniversalDrawableTextView>(R.id.tv_join_group).visibility = View.GONE
            findViewById<TextView>(R.id.tv_like_anchor).apply {
                // The cast assumes a LinearLayout parent. Weight 0 stops the button stretching, so
                // the 140dp width holds.
                val lp = layoutParams as LinearLayout.LayoutParams
                lp.width = DensityUtils.dp2px(BaseApplication.getAppContext(), 140f)
                lp.weight = 0f
            }
        }
    }

    fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.layout_live_room_end, this)
    }

    /**
     * Runs on each LiveData emission while the activity is at least started, and it replaces the
     * anchorSid given to setRoomInfo.
     */
    private fun bindEndPageInfo(info: EndPageInfo) {
        // The avatar URL is cropped to a 60dp square, converted to pixels, and the anchor's gender
        // is passed to the loader with it.
        ImageLoaderUtil.loadCircleAvatar(
            findViewById(R.id.iv_hn_avatar),
            PhotoUrlUtils.cropSquare(
                info.anchorAvatarURL,
                DensityUtils.dp2px(BaseApplication.getAppContext(), 60f)
            ),
            info.anchorGender
        )
        findViewById<TextView>(R.id.tv_hn_nickname).text = info.anchorNickname
        this.anchorSid = info.anchorSid
        info.groupAnchor
        anchorId = info.groupId
        info.showLikeAnchorIcon
    }

    /**
     * 点击头像跳转个人资料卡
     * 点击关注跳转个人资料卡
     */
    fun bindListeners() {
        ViewsUtil.setThrottledClickListener(
            findViewById<UniversalDrawableTextView>(R.id.tv_join_group), View.OnClickListener {
                ActivitySwitchUtils.openGroupProfile(anchorId.toString(), 3)
            })
        ViewsUtil.setThrottledClickListener(findViewById<TextView>(R.id.tv_like_anchor), View.OnClickListener {
            // The like button and the avatar open the same anchor profile, only after a positive
            // roomId and a non-empty anchorSid are set. roomId is passed in two argument slots.
            if (roomId > 0 && anchorSid.isNotEmpty()) {
                ActivitySwitchUtils.openOtherProfileWithAnchor(
                    roomId,
                    anchorSid,
                    roomId, 10
                )
            }
        })
        ViewsUtil.setThrottledClickListener(findViewById<ImageView>(R.id.iv_close), View.OnClickListener {
            // Closing works only when the host is a RoomActivity; in any other activity the tap
            // does nothing.
            if (activity is RoomActivity) {
                activity.closeRoom()
            }
        })
        ViewsUtil.setThrottledClickListener(findViewById<UniversalDrawableImageView>(R.id.iv_hn_avatar), View.OnClickListener {
            if (roomId > 0 && anchorSid.isNotEmpty()) {
                ActivitySwitchUtils.openOtherProfileWithAnchor(
                    roomId,
                    anchorSid,
                    roomId, 10
                )
            }
        })
        ViewsUtil.setThrottledClickListener(findViewById<TextView>(R.id.tv_feedback), View.OnClickListener {
            ActivitySwitchUtils.openSuggest()
        })
        // The observer is bound to the activity's lifecycle, not to this view, so it lives as long
        // as the activity.
        viewModel.getEndPageInfoLiveData().observe(activity, Observer<EndPageInfo> { info -> bindEndPageInfo(info) })
    }
}
