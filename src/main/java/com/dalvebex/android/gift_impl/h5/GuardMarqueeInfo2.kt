/*
 * Network entity holding sender and receiver details: id, sid, work city, nickname, gender and
 * avatar, plus a neonSign string. Ids and genders default to 0 and every string defaults to null.
 */
package com.dalvebex.android.gift_impl.h5

import com.talreren.network.entity.BaseEntity

data class GuardMarqueeInfo2(
    var fromUserId: Long = 0,
    var fromUserSid: String? = null,
    var fromWorkCity: String? = null,
    var fromNickname: String? = null,
    var fromGender: Int = 0,
    var fromAvatar: String? = null,
    var receiverId: Long = 0,
    var receiverSid: String? = null,
    var receiverWorkCity: String? = null,
    var receiverNickname: String? = null,
    var receiverGender: Int = 0,
    var receiverAvatar: String? = null,
    var neonSign: String? = null,
) : BaseEntity() {

    /**
     * No equality fields are given; null is returned.
     */
    override fun getEqualityFields(): Array<String>? {
        return null
    }
}
