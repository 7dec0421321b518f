package com.dalvebex.android.message.model.bean

/**
 * 密密聊天列表实体
 */
data class MMTalkEntity(
        var userId: Long,
        var userSid: String?,
        var nickname: String?,
        var avatar: String?,
        var active: Boolean,
        var age: Int,
        var workcityStr: String?,
        var consultTime: String?,
        var desc: String?,
        var markRed: Boolean // 是否标红 false不标红 true红色

) : MMTalkBaseEntity()
