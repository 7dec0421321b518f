/*
 * Holds one ranked user row with profile fields and the number of roses sent. equals, hashCode and
 * toString each use every field.
 */
package com.dalvebex.android.live.hn_room.dialog.love_rank

import com.talreren.network.entity.BaseEntity

class SceneRankItem : BaseEntity() {

    var userId  = 0L
    var userSid: String? = null
    /**
     * nickname, avatar and province are lateinit. Reading any of them before it is set throws
     * UninitializedPropertyAccessException, and that includes reads made through equals, hashCode
     * or toString.
     */
    lateinit var nickname: String
    lateinit var avatar : String
    var age = 0
    var sex = 0
    lateinit var province : String
    var sendRoseNum     = 0

    override fun getEqualityFields(): Array<String> {
        // Only userId and nickname feed getEqualityFields. This is a narrower key than equals,
        // which also compares every profile field and sendRoseNum.
        return arrayOf(userId.toString(), nickname)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SceneRankItem) return false

        if (userId != other.userId) return false
        if (userSid != other.userSid) return false
        if (nickname != other.nickname) return false
        if (avatar != other.avatar) return false
        if (age != other.age) return false
        if (sex != other.sex) return false
        if (province != other.province) return false
        if (sendRoseNum != other.sendRoseNum) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the usual 31-multiplier hash over the same fields, in the same order, as equals. A
        // null userSid adds 0.
        var result = userId.hashCode()
        result = 31 * result + (userSid?.hashCode() ?: 0)
        result = 31 * result + nickname.hashCode()
        result = 31 * result + avatar.hashCode()
        result = 31 * result + age.hashCode()
        result = 31 * result + sex.hashCode()
        result = 31 * result + province.hashCode()
        result = 31 * result + sendRoseNum.hashCode()
        return result
    }

    override fun toString(): String {
        return "SceneRankItem(userId=$userId, userSid=$userSid, nickname=$nickname, avatar=$avatar, age=$age, sex=$sex, province=$province, sendRoseNum=$sendRoseNum)"
    }

}
