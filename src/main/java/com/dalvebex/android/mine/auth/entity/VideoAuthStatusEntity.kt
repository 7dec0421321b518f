package com.dalvebex.android.mine.auth.entity

import com.dalvebex.android.common.framework.network.ZAResponse

/**
 * 视频认证状态：认证状态（1 已认证）、头像审核状态、示例视频与封面
 */
data class VideoAuthStatusEntity(
        var videoStatus: Int = 0,
        var photoAuditStatus: Int = 0,
        var videoURL: String? = null,
        var preVideoImageURL: String? = null
) : ZAResponse.Data()
