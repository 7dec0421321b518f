package com.dalvebex.android.recommend.entity

import com.dalvebex.android.common.entity.NearByEntity

/**
 * 用户动态中的一张图（momentType 3 为视频动态）
 */
class MomentPhoto(
        val photoURL: String?,
        val momentType: Int
) : NearByEntity()
