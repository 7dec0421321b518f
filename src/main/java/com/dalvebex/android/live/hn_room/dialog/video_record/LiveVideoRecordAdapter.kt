/*
 * Lists users in a RecyclerView, each row showing avatar, nickname, basic info and a record button
 * whose label, icon and background depend on recordingStatus. View types -1 and -2 inflate a
 * shared empty or error text layout and are bound by the base adapter, with bindEmptyView giving
 * the placeholder text. Any other type inflates a user row. Tapping the record button passes the
 * item to VideoRecordCallback only when its status is 0 or 1.
 */
package com.dalvebex.android.live.hn_room.dialog.video_record

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalvebex.android.common.adapter.BaseAdapter
import com.dalvebex.android.common.adapter.SimpleViewHolder
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ext.dp50
import com.dalvebex.android.live.R
import com.talreren.base.util.ViewsUtil
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_live_video_auth_list.*

class LiveVideoRecordAdapter(val callback: VideoRecordCallback?) :
        BaseAdapter<VideoRecordEntity.VideoRecord>() {

    override fun bindEmptyView(holder: SimpleViewHolder) {
        // Fills the empty placeholder with the no-video-auth text through the base adapter's
        // helper.
        bindPlaceholder(holder, 0, R.string.no_video_auth_mirs)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // -1 and -2 share one layout; every other type gets a user row here, but only type 0 is
        // bound as a user below.
        return when (viewType) {
            -2,
            -1 -> SimpleViewHolder(
                    inflater.inflate(R.layout.item_list_network_error_empty_text, parent, false),
                    viewType
            )
            else -> UserHolder(inflater.inflate(R.layout.item_live_video_auth_list, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> {
                // Reads items directly by position, so positions of type 0 must line up with the
                // item list.
                val item = items[position]
                (holder as UserHolder).bind(item)
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    inner class UserHolder(override val containerView: View) :
            RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bind(item: VideoRecordEntity.VideoRecord) {
            tv_name?.text = item.nickname
            // The avatar URL is cropped to a square of dp50 size, and gender goes to the loader as
            // well.
            ImageLoaderUtil.loadCircleAvatar(iv_avatar, PhotoUrlUtils.cropSquare(item.avatarURL, dp50),
                    item.gender)
            tv_introduce?.text = item.baseInfoStr
            if (layout_record != null) {
                // The listener is set again on each bind so a recycled row reports the item it
                // shows now.
                ViewsUtil.setThrottledClickListener(layout_record) {
                    // Rows with status 2 or 3 still take the click but do nothing with it.
                    if (item.recordingStatus == 0 || item.recordingStatus == 1) {
                        callback?.onRecordSelected(item)
                    }
                }
            }
            when (item.recordingStatus) {
                // 0 - 录制提现红包  1- 录制  2-审核中  3-已认证
                0 -> {
                    tv_record_red_packet?.visibility = View.VISIBLE
                    tv_tip?.visibility = View.VISIBLE
                    tv_record?.setText(R.string.tv_record)
                    tv_record?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_live_video_auth, 0, 0, 0)
                    layout_record.setBackgroundResource(R.drawable.common_rounded_rectangle_normal_button_bg)
                }
                1 -> {
                    // These must be hidden explicitly because a recycled holder may still show
                    // them from an earlier status 0 item.
                    tv_record_red_packet?.visibility = View.GONE
                    tv_tip?.visibility = View.GONE
                    tv_record?.setText(R.string.tv_record)
                    tv_record?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_live_video_auth, 0, 0, 0)
                    layout_record.setBackgroundResource(R.drawable.common_rounded_rectangle_normal_button_bg)
                }
                // Status 2 and 3 drop the icon, use the disabled background and differ only in
                // their label.
                2 -> {
                    tv_record_red_packet?.visibility = View.GONE
                    tv_tip?.visibility = View.GONE
                    tv_record?.setText(R.string.tv_auditing)
                    tv_record?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    layout_record.setBackgroundResource(R.drawable.common_rounded_rectangle_disable_button_bg)
                }
                3 -> {
                    tv_record_red_packet?.visibility = View.GONE
                    tv_tip?.visibility = View.GONE
                    tv_record?.setText(R.string.tv_authed)
                    tv_record?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    layout_record.setBackgroundResource(R.drawable.common_rounded_rectangle_disable_button_bg)
                }
                else -> {
                }
            }
        }
    }

    // Gets the row item when its record button is tapped while the status is 0 or 1.
    interface VideoRecordCallback {
        fun onRecordSelected(item: VideoRecordEntity.VideoRecord)
    }
}
