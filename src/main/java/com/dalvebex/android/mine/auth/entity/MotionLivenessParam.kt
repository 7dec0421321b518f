package com.dalvebex.android.mine.auth.entity

/**
 * 活体检测参数：难度、是否语音提示、动作序列、超时、是否检测眉毛遮挡、通过阈值。
 * 服务端（stFaceCertifySubmit）给出时覆盖，随后作为检测页的启动参数。
 */
class MotionLivenessParam {
    var difficulty: Int = 0
    var hasVoice: Boolean = false
    var sequences: IntArray? = null
    var detectTimeout: Int = 0
    var isBrowOcclusion: Boolean = false
    var threshold: Float = 0f
}
