/*
 * Serializable holder for a user-profile response: an error code and message plus profile fields,
 * all nullable except errcode. equals, hashCode and toString cover every field, and the privilege
 * array is compared, hashed and printed by content, so profiles with equal privilege lists compare
 * equal.
 */
package com.dalvebex.android.common.share

import java.io.Serializable

class UserInfo : Serializable {

    /**
     * This is the only non-nullable field and starts at 0. Every other field starts as null.
     */
    var errcode: Int = 0
    var errmsg: String? = null
    var openid: String? = null
    var nickname: String? = null
    var sex: Int? = null
    var province: String? = null
    var city: String? = null
    var country: String? = null
    var headimgurl: String? = null
    var unionid: String? = null
    var privilege: Array<String>? = null

    override fun equals(other: Any?) = if (this !== other) {
        // Any non-UserInfo, including null, gives false. Otherwise all eleven fields must match.
        other is UserInfo &&
                this.errcode == other.errcode &&
                this.errmsg == other.errmsg &&
                this.openid == other.openid &&
                this.nickname == other.nickname &&
                this.sex == other.sex &&
                this.province == other.province &&
                this.city == other.city &&
                this.country == other.country &&
                this.headimgurl == other.headimgurl &&
                this.privilege.contentEquals(other.privilege) &&
                this.unionid == other.unionid
    } else {
        true
    }

    override fun hashCode(): Int {
        var result = errcode.hashCode()
        result = 31 * result + (errmsg?.hashCode() ?: 0)
        result = 31 * result + (openid?.hashCode() ?: 0)
        result = 31 * result + (nickname?.hashCode() ?: 0)
        result = 31 * result + (sex?.hashCode() ?: 0)
        result = 31 * result + (province?.hashCode() ?: 0)
        result = 31 * result + (city?.hashCode() ?: 0)
        result = 31 * result + (country?.hashCode() ?: 0)
        result = 31 * result + (headimgurl?.hashCode() ?: 0)
        // A null array contributes 0, the same as the other null fields.
        result = 31 * result + (privilege?.contentHashCode() ?: 0)
        result = 31 * result + (unionid?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // contentToString lists the array elements, or prints "null" when privilege is null.
        return "UserInfo(errcode=$errcode, errmsg=$errmsg, openid=$openid, nickname=$nickname, sex=$sex, province=$province, city=$city, country=$country, headimgurl=$headimgurl, privilege=${privilege.contentToString()}, unionid=$unionid)"
    }
}
