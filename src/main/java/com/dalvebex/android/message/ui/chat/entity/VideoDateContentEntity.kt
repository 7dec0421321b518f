/*
 * Serializable data holder for a video date message: the initiating user's profile fields, the
 * notification text, a basic video info string, the video link and a mutable list of info strings,
 * all defaulting to empty or zero.
 */
package com.dalvebex.android.message.ui.chat.entity

import java.io.Serializable

data class VideoDateContentEntity(
        var videoUserId: Long = 0,
        var videoUserSid: String = "",
        var videoNickname: String = "",
        var videoAvatarURL: String = "",
        var videoGender: Int = 0,
        var videoIntroduce: String = "",
        var messageContent: String = "",//IM消息通知内容
        var videoBaseInfoStr: String = "",//视频发起者视频基本信息
        var videoFileURL: String = "",//视频链接
        var infoList: MutableList<String> = mutableListOf()) : Serializable
