/*
 * An invite candidate's profile with an integer inviteStatus. The two methods read and write it as
 * a Boolean, where only 1 reads as true and true is stored as 1.
 */
package com.dalvebex.android.message.model.bean

data class InviteUserEntity(
    var userId: Long = 0,
    var age: Int = 0,
    var avatarURL: String = "",
    var gender: Int = 0,
    var height: Int = 0,
    var nickname: String = "",
    var province: String = "",
    var inviteStatus: Int = 0
) : IMessage {
    fun isInviteStatus(): Boolean {
        return inviteStatus == 1
    }

    fun setInviteStatus(inviteStatus: Boolean) {
        this.inviteStatus = if (inviteStatus) 1 else 0
    }
}
