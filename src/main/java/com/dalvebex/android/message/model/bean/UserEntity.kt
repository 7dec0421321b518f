/*
 * Mutable user profile record implementing IGroupMemberMessage; every field is non-null except
 * userSid.
 */
package com.dalvebex.android.message.model.bean

data class UserEntity(
    var userId: Long,
    var userSid: String?,
    var age: Int,
    var avatar: String,
    var gender: Int,
    var height: Int,
    var nickname: String,
    var workcityStr: String
) : IGroupMemberMessage
