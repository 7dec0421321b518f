package com.dalvebex.android.mine.auth.entity

import com.dalvebex.android.common.framework.network.ZAResponse

/**
 * 提交实名信息后服务端给出的活体检测参数
 */
data class STFaceCertifySubmitEntity(
        var hasVoice: Boolean = false,
        var motionComplexity: Int = 0,
        var detectTimeout: Int = 0,
        var isBrowOcclusion: Boolean = false,
        var nativeMotion: List<Any>? = null,
        var threshold: Float = 0f
) : ZAResponse.Data()
