package com.dalvebex.android.recommend.entity

import com.dalvebex.android.common.entity.NearByEntity

/**
 * 加入的群聊
 */
class JoinedGroupsEntity(
        val groupId: String?,
        val groupName: String?,
        val groupAvatar: String?,
        val introduce: String?,
        val isOwner: Boolean
) : NearByEntity()
