/*
 * Renders a sent chat message that carries a video date card. After the base send row binds its
 * common parts, bindContent fills in the card from the entity's videoDateContentEntity: cover,
 * round avatar, nickname, profile line, an optional title and the message text. Tapping the play
 * icon routes to the video player screen with a VideoDateEntity built from that content. Tapping
 * elsewhere on the row opens the poster's profile.
 */
package com.dalvebex.android.message.ui.chat.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.framework.router.RouterManager
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ext.dp45
import com.dalvebex.android.common.utils.ext.gone
import com.dalvebex.android.common.utils.ext.visible
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.widget.textview.BoldTextView
import com.dalvebex.android.message.R
import com.dalvebex.android.message.ui.video_date.VideoDateEntity

class ChatRowVideoDateSend(context: Context, isGroup: Boolean) : BaseUserChatRowSend(context, isGroup) {

    override fun getLayoutId() = R.layout.email_chat_row_video_date_send

    /**
     * Calls super first so the shared send-row parts are bound. When chatEntity or its
     * videoDateContentEntity is null, the whole block is skipped and the card views keep whatever
     * they showed before.
     */
    override fun bindContent() {
        super.bindContent()
        chatEntity?.videoDateContentEntity?.run {

            // The cover uses the uncropped avatar URL, while the round avatar below asks for a
            // square crop at dp45 size.
            ImageLoaderUtil.loadImage(findViewById(R.id.iv_video_cover), videoAvatarURL)

            ImageLoaderUtil.loadCircleAvatar(findViewById(R.id.iv_video_avatar),
                PhotoUrlUtils.cropSquare(videoAvatarURL, dp45), videoGender)

            findViewById<TextView>(R.id.tv_nickname).text = videoNickname
            findViewById<TextView>(R.id.tv_profile).text = videoBaseInfoStr
            findViewById<TextView>(R.id.tv_title).text = videoIntroduce

            // The title and its divider line are hidden together when introduce is empty or
            // whitespace only, and both are made visible otherwise. This way their visibility
            // follows the current content rather than whatever an earlier binding set.
            if (videoIntroduce.isBlank()) {
                findViewById<TextView>(R.id.tv_title).gone()
                findViewById<View>(R.id.line_title).gone()
            } else {
                findViewById<TextView>(R.id.tv_title).visible()
                findViewById<View>(R.id.line_title).visible()
            }

            findViewById<BoldTextView>(R.id.tv_content).text = messageContent

            findViewById<ImageView>(R.id.iv_play_icon).clickWithTrigger {
                RouterManager.buildSlidePostcard("/module_message/VideoDatePlayActivity")
                    .withSerializable("data", VideoDateEntity.fromContent(this))
                    .navigation()
            }

            // Inside run, this call resolves to the row view itself, so a tap outside the play
            // icon opens the profile for videoUserId and videoUserSid.
            setOnClickListener {
                ActivitySwitchUtils.openOtherProfileSimple(videoUserId, videoUserSid, 11)
            }
        }
    }

    override fun onResendClick() {

    }
}
