package com.dalvebex.android.mine.auth.entity

import com.dalvebex.android.common.framework.network.ZAResponse

/**
 * 实名认证状态：是否已通过人脸认证，通过时的真实姓名与身份证号
 */
data class AuthStatus(
        var faceCertify: Boolean = false,
        var trueName: String = "",
        var idCard: String = ""
) : ZAResponse.Data()
