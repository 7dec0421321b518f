package com.dalvebex.android.recommend.entity

import com.dalvebex.android.common.entity.NearByEntity

/**
 * 守护榜第一名
 */
class GuardRankUser(val avatar: String?) : NearByEntity()
