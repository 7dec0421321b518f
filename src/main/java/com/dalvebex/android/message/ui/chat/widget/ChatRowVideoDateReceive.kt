/*
 * Renders a received video-date message: a cover image and an avatar loaded from the same URL,
 * plus the sender's nickname, profile line, optional introduction and message text. Tapping the
 * play icon opens the video player screen with this content's data. Tapping anywhere else on the
 * row opens the sender's profile.
 */
package com.dalvebex.android.message.ui.chat.widget

import android.content.Context
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.framework.router.RouterManager
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ext.dp45
import com.dalvebex.android.common.utils.ext.gone
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.utils.ext.visible
import com.dalvebex.android.message.R
import com.dalvebex.android.message.ui.video_date.VideoDateEntity
import kotlinx.android.synthetic.main.email_chat_row_video_date_received.view.*

class ChatRowVideoDateReceive(
    context: Context,
    showDate: Boolean
) : BaseUserChatRowView(context, showDate) {

    override fun getLayoutId(): Int {
        return R.layout.email_chat_row_video_date_received
    }

    override fun bindContent() {
        // Returns early, binding nothing, when the entity or its video content is missing.
        val entity = chatEntity ?: return
        val content = entity.videoDateContentEntity ?: return
        content.run {
            // The cover uses the full URL, while the avatar uses a square crop of the same URL at
            // dp45.
            ImageLoaderUtil.loadImage(iv_video_cover, videoAvatarURL)
            ImageLoaderUtil.loadCircleAvatar(
                iv_video_avatar,
                PhotoUrlUtils.cropSquare(videoAvatarURL, dp45),
                videoGender
            )
            tv_nickname.text = videoNickname
            tv_profile.text = videoBaseInfoStr
            tv_title.text = videoIntroduce
            // isBlank also treats whitespace-only text as empty, so the title and its divider line
            // are hidden.
            if (videoIntroduce.isBlank()) {
                tv_title.gone()
                line_title.gone()
            } else {
                tv_title.visible()
                line_title.visible()
            }
            tv_content.text = messageContent
            iv_play_icon.clickWithTrigger {
                // Passes a VideoDateEntity built by fromContent to the route under the key "data".
                RouterManager.buildSlidePostcard("/module_message/VideoDatePlayActivity")
                    .withSerializable("data", VideoDateEntity.fromContent(this))
                    .navigation()
            }
            setOnClickListener {
                ActivitySwitchUtils.openOtherProfileSimple(videoUserId, videoUserSid, 11)
            }
        }
    }
}
