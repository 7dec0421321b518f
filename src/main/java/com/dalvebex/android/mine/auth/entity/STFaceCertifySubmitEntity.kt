package com.dalvebex.android.mine.auth.entity

import com.dalvebex.android.common.framework.network.ZAResponse

/**
 * 提交实名信息后服务端给出的活体检测参数
 */
data class STFaceCertifySubmitEntity(
        val hasVoice: Boolean = false,
        val motionComplexity: Int = 0,
        val detectTimeout: Int = 0,
        val isBrowOcclusion: Boolean = false,
        val nativeMotion: List<Any>? = null,
        val threshold: Float = 0f
) : ZAResponse.Data()
