package com.dalvebex.android.recommend.entity

import com.dalvebex.android.common.entity.NearByEntity

/**
 * 资料页底部按钮：1 点赞，2 送礼物（giftId、name、iconSmall、specialNum），3 聊天；tip 为点赞气泡
 */
class LabelButton(
        var type: Int,
        val giftId: Long,
        val name: String?,
        val iconSmall: String?,
        val specialNum: Int,
        val tip: String?
) : NearByEntity()
