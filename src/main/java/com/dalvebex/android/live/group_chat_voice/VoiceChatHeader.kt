/*
 * Shows a voice chat room's online and total member counts, each clamped to zero or more and
 * formatted before display. Counts under ten thousand appear as plain digits, and larger ones
 * appear as whole ten-thousands followed by 万. The header also installs an avatar adapter built
 * with `(5, 5)` whose clicks go to the base header.
 */
package com.dalvebex.android.live.group_chat_voice

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.dalvebex.android.live.R
import com.dalvebex.android.live.adapter.HeaderUserAdapter
import com.dalvebex.android.live.entity.LiveUser
import com.dalvebex.android.live.header.BaseHeader

import java.text.NumberFormat

/**
 * 语聊房 Header
 */
class VoiceChatHeader @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseHeader(context, attributeSet, defStyleAttr) {

    private val onlineCountView: TextView = this.findViewById(R.id.tv_room_member_online_count)

    private val totalCountView: TextView = this.findViewById(R.id.tv_room_member_total_count)

    /**
     * A negative value is stored as 0, and the label is then rebuilt from the stored field; for
     * example, -3 displays as 0.
     */
    var memberOnlineCount = 0
        set(value) {
            value.coerceAtLeast(0).also { field = it }

            onlineCountView.text = resources.getString(
                R.string.room_member_online_count,
                formatCount(memberOnlineCount)
            )
        }
        get() = field

    /**
     * Same clamping as the online count, for the total count label.
     */
    var memberTotalCount = 0
        set(value) {
            value.coerceAtLeast(0).also { field = it }

            totalCountView.text = resources.getString(
                R.string.room_member_total_count,
                formatCount(memberTotalCount)
            )
        }
        get() = field

    override val layoutId: Int
        get() = R.layout.layout_voice_chat_room_header

    /**
     * 格式化显示数字，如 万
     */
    private fun formatCount(count: Int): String {
        // The integer division truncates, so 25000 shows as "2万" and 9999 shows as "9999"; the
        // default-locale formatter may add grouping separators, e.g. Int.MAX_VALUE becomes
        // "214,748万".
        return if (count < 10 * 1000) {
            count.toString(10)
        } else {
            val numberFormat = NumberFormat.getNumberInstance()
            //最小小数位数
            numberFormat.minimumFractionDigits = 0
            //最大小数位数
            numberFormat.maximumFractionDigits = 0
            "${numberFormat.format(count / 10000)}万"
        }
    }

    /**
     * Built with `(5, 5)`, as against `(3, 3)` in the video header.
     */
    init {
        //头像列表 Adapter
        val audienceAdapter = HeaderUserAdapter<LiveUser>(
            5,
            5
        )
        audienceAdapter.setClickListener(View.OnClickListener {
            onUserTagClicked(it)
        })
        mAudienceAdapter = audienceAdapter
    }
}
