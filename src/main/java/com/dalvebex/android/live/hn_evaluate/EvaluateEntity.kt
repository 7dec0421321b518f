/*
 * Holds the evaluation form data loaded for a live session: the avatar URL, nickname and
 * description, plus the satisfaction levels to choose from. equals and hashCode compare all four
 * fields, while getEqualityFields gives BaseEntity only the nickname.
 */
package com.dalvebex.android.live.hn_evaluate

import com.talreren.network.entity.BaseEntity

class EvaluateEntity : BaseEntity() {
    lateinit var avatarUrl: String
    lateinit var nickName: String
    lateinit var desc: String
    lateinit var satisfyLevel: List<SatisfyLevel>

    override fun getEqualityFields(): Array<String> {
        return arrayOf(nickName)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EvaluateEntity) return false
        if (avatarUrl != other.avatarUrl) return false
        if (nickName != other.nickName) return false
        if (desc != other.desc) return false
        if (satisfyLevel != other.satisfyLevel) return false
        return true
    }

    override fun hashCode(): Int {
        // Reading any lateinit field that was never set throws, so the entity must be fully
        // populated before it is hashed, compared or printed.
        var result = avatarUrl.hashCode()
        result = 31 * result + nickName.hashCode()
        result = 31 * result + desc.hashCode()
        result = 31 * result + satisfyLevel.hashCode()
        return result
    }

    override fun toString(): String {
        return "EvaluateEntity(avatarUrl=$avatarUrl, nickName=$nickName, desc=$desc, satisfyLevel=$satisfyLevel)"
    }


}
