/*
 * Mutable IMessage record of one user's profile, matchTimes and isTop flag; only userSid may be
 * null.
 */
package com.dalvebex.android.message.model.bean

data class SingleTeamMessage(
        var age: Int,
        var avatar: String,
        var height: Int,
        var matchTimes: Long,
        var nickName: String,
        var userId: Long,
        var userSid: String?,
        var workcityStr: String,
        var isTop: Boolean
) : IMessage
