package com.dalvebex.android.mine.auth.entity

import com.dalvebex.android.common.framework.network.ZAResponse

/**
 * 手机认证页初始化数据（顶部横幅图）
 */
data class InitMobileAuthData(
        var bannerURL: String? = null
) : ZAResponse.Data()
