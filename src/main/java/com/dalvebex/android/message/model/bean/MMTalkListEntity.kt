package com.dalvebex.android.message.model.bean

import com.dalvebex.android.common.entity.NearByEntity

/**
 * 密密聊天列表实体
 */
data class MMTalkListEntity(

        var count: Int,

        var hasNext: Boolean,

        var list: ArrayList<MMTalkEntity>
) : NearByEntity()
