/*
 * Header row shown above a chat bubble, in two mirrored variants for received and sent messages.
 * The is_left attribute is read once during construction and picks which layout gets inflated.
 * setHeaderInfo later looks views up by the ids of that same variant, so the flag and the inflated
 * layout must stay in step. The view starts hidden, and setHeaderInfo only fills its content
 * without changing that visibility.
 */
package com.dalvebex.android.message.ui.chat.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dalvebex.android.common.utils.GenderUtils
import com.dalvebex.android.message.R
import com.dalvebex.android.message.view.widget.ChatNicknameView

class ChatItemHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Starts as true, but applyAttributes overwrites it from the attribute, whose default is
     * false. So a view built through the one-argument constructor, with null attrs, gets the send
     * layout.
     */
    private var isLeft = true

    init {
        applyAttributes(attrs)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        val typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ChatItemHeaderView)
        isLeft = typedArray.getBoolean(R.styleable.ChatItemHeaderView_is_left, false)
        typedArray.recycle()

        if (isLeft) {
            //是否是左边
            View.inflate(context, R.layout.layout_chat_item_header_view_receive, this)
        } else {
            View.inflate(context, R.layout.layout_chat_item_header_view_send, this)
        }
        // Full width and content height, laid out in a vertically centered horizontal row.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        visibility = GONE
    }

    constructor(context: Context) : this(context, null)

    /**
     * 聊天界面气泡头部的信息
     * @param nickname 昵称
     * @param isGroupOwner 是否是群主
     * @param sex 性别
     */
    fun setHeaderInfo(nickname: String?, contentTitle: String?, showOneLine: Boolean, showRealNameAuth: Boolean, showRealPersonAuth: Boolean, showFaceAuth: Boolean, showEducationAuth: Boolean, isGroupOwner: Boolean, sex: Int) {
        // Each branch uses only ids from its own inflated layout. An id from the other variant is
        // not found, so the call would return null and the property access would throw.
        if (isLeft) {
            findViewById<TextView>(R.id.tv_group_owner_receive).visibility = if (isGroupOwner) View.VISIBLE else View.GONE
            // Any sex value that GenderUtils does not treat as male gets the female icon.
            findViewById<ImageView>(R.id.img_gender_receive).setImageResource(if (GenderUtils.isMatchmakerMale(sex)) R.drawable.icon_male else R.drawable.icon_female)
            findViewById<TextView>(R.id.tv_nickname_receive).text = nickname
            findViewById<ChatNicknameView>(R.id.view_flag_receive).showLabel(contentTitle, showOneLine, showRealNameAuth, showRealPersonAuth, showFaceAuth, showEducationAuth)
        } else {
            findViewById<TextView>(R.id.tv_group_owner_send).visibility = if (isGroupOwner) View.VISIBLE else View.GONE
            findViewById<ImageView>(R.id.img_gender_send).setImageResource(if (GenderUtils.isMatchmakerMale(sex)) R.drawable.icon_male else R.drawable.icon_female)
            findViewById<TextView>(R.id.tv_nickname_send).text = nickname
            findViewById<ChatNicknameView>(R.id.view_flag_send).showLabel(contentTitle, showOneLine, showRealNameAuth, showRealPersonAuth, showFaceAuth, showEducationAuth)
        }
    }
}
