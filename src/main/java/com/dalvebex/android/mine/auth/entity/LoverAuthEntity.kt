package com.dalvebex.android.mine.auth.entity

import com.dalvebex.android.common.framework.network.ZAResponse

/**
 * 情侣认证解除信息：能否解除、解除所需玫瑰、解除需等待的天数
 */
data class LoverAuthEntity(
        var isClearable: Boolean = false,
        var clearRoseCost: Int = 0,
        var clearDayLimit: Int = 0
) : ZAResponse.Data()
