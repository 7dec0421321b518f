/*
 * One page of group members, with a member count, a has-next flag and an optional owner.
 */
package com.dalvebex.android.message.model.bean

data class GroupUsers(
        var count: Int = 0, // 群用户数
        var hasNext: Boolean = false,
        var list: MutableList<UserEntity> = mutableListOf(),
        var owner: OwnerUserEntity? = null
) : IMessage
