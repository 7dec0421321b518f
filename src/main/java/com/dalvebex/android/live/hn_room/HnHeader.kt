/*
 * Header view for Hn live rooms. On creation it wires the join-group TextView as the right-side
 * icon and builds the audience adapter, picking its type from the hosting activity.
 * setAnchorRightIcon then shows or hides that icon by status.
 */
package com.dalvebex.android.live.hn_room

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.dalvebex.android.common.entity.BaseUserInfoEntity
import com.dalvebex.android.live.R
import com.dalvebex.android.live.adapter.HeaderUserAdapter
import com.dalvebex.android.live.header.BaseHeader
import com.dalvebex.android.live.hn_voice.HnVoiceAnchorPrivateActivity
import com.dalvebex.android.live.hn_voice.HnVoiceAudiencePrivateActivity

/**
 * Hn直播间的header
 */
class HnHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseHeader(context, attrs, defStyleAttr) {

    init {
        mTvAnchorRightIcon = findViewById<TextView>(R.id.tv_join_group)
        // Clicks go to this header's own OnClickListener.
        mTvAnchorRightIcon?.setOnClickListener(this)

        // 私密视频房为2，私密语音房为9，其余为1
        val type = when (this.context) {
            is HnAnchorPrivateActivity, is HnAudiencePrivateActivity -> 2
            is HnVoiceAnchorPrivateActivity, is HnVoiceAudiencePrivateActivity -> 9
            else -> 1
        }
        // The type comes from an is-check on this.context, so a context that wraps one of those
        // activities, rather than being the activity itself, falls through to 1.
        val adapter = HeaderUserAdapter<BaseUserInfoEntity>(type)
        // Clicks on user entries are routed to onUserTagClicked.
        adapter.setClickListener(View.OnClickListener { v ->
            onUserTagClicked(v)
        })
        mAudienceAdapter = adapter
    }

    override val layoutId: Int get() = R.layout.layout_live_hn_room_header

    override fun setAnchorRightIcon(status: Int) {
        super.setAnchorRightIcon(status)
        mTvAnchorRightIcon?.run {
            // The base handling runs first. Here -1 and 0 hide the icon, 1 shows it as a
            // join-group button, and any other status leaves its text and visibility unchanged.
            when (status) {
                -1, 0 -> {
                    visibility = View.GONE
                }
                1 -> {
                    text = resources.getString(R.string.join_group_short)
                    setBackgroundResource(R.drawable.common_semicircle_normal_button_bg)
                    visibility = View.VISIBLE
                }
            }
        }
    }
}
