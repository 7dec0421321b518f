package com.dalvebex.android.message.model.bean

/**
 * 群主成员实体
 */
data class OwnerUserEntity (
        var userId: Long,
        var userSid: String?,
        var age: Int,
        var avatar: String,
        var gender: Int,
        var nickname: String,
        var workcityStr: String
) : IGroupMemberMessage
