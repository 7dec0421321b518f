package com.dalvebex.android.mine.auth.entity

import com.dalvebex.android.common.framework.network.ZAResponse

/**
 * 活体认证结果通知：是否通过，通过时的姓名与身份证号，未通过的原因
 */
data class STFaceAuthNotify(
        var pass: Boolean = false,
        var trueName: String = "",
        var idCard: String = "",
        var failReason: String = ""
) : ZAResponse.Data()
