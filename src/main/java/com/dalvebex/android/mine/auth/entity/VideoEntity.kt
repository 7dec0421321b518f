package com.dalvebex.android.mine.auth.entity

/**
 * 认证视频：地址、时长、大小、宽高与封面图。只有地址时（本地录制的视频）其余为 0 / 空。
 */
data class VideoEntity(
        var videoURL: String = "",
        var duration: Int = 0,
        var size: Int = 0,
        var width: Int = 0,
        var height: Int = 0,
        var previewPhotoURL: String = ""
)
