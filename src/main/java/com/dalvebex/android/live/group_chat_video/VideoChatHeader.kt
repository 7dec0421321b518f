/*
 * Supplies the video chat room header's layout and an avatar adapter built with `(3, 3)` whose
 * item clicks are routed to the base header's `onUserTagClicked`.
 */
package com.dalvebex.android.live.group_chat_video

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.dalvebex.android.live.R
import com.dalvebex.android.live.adapter.HeaderUserAdapter
import com.dalvebex.android.live.entity.LiveUser
import com.dalvebex.android.live.header.BaseHeader

class VideoChatHeader @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseHeader(context, attributeSet, defStyleAttr) {

    override val layoutId: Int
        get() = R.layout.layout_video_chat_room_header

    init {
        //头像列表 Adapter
        val audienceAdapter = HeaderUserAdapter<LiveUser>(
            3,
            3
        )
        audienceAdapter.setClickListener(View.OnClickListener {
            onUserTagClicked(it)
        })
        // The adapter is handed to the base class, which owns its display.
        mAudienceAdapter = audienceAdapter
    }
}
