/*
 * Carries a user's profile summary: identity, avatar with its status, flags for profile sections
 * that are not complete, counts, photos, video fields, VIP state and couple data. Every
 * constructor parameter has a default, so the entity can be built with no arguments. coupleInfo
 * defaults to an empty CoupleInfo rather than null, while photos, the two video URLs and
 * beautifulNum are nullable. No equality fields are listed.
 */
package com.dalvebex.android.mine.my.entity

import com.talreren.network.entity.BaseEntity

data class MineEntity(
        var userId: Long = 0,
        var nickName: String = "",
        var avatarURL: String = "",
        var avatarStatus: Int = 0,
        var hasPassedAvatar: Boolean = false,
        var age: Int = 0,
        var baseProfileNeedComplete: Boolean = false,
        var baseSpouseNeedComplete: Boolean = false,
        var labelsNeedComplete: Boolean = false,
        var momentCount: Int = 0,
        var photos: ArrayList<PhotoItem>? = null,
        var roseCount: Int = 0,
        var myRoseContent: String = "",
        var sex: Int = 0,
        var vip: Boolean = false,
        var workcityStr: String = "",
        var phone: String = "",
        var coupleInfo: CoupleInfo = CoupleInfo(),
        var videoStatus: Int = 0,
        var videoURL: String? = null,
        var preVideoImageURL: String? = null,
        var passAllExam: Boolean = false,
        var beautifulNum: Long? = 0L,
        var hasUnclaimed: Boolean = false
) : BaseEntity() {
    override fun getEqualityFields(): Array<String> {
        return arrayOf()
    }

    companion object {

    }

}
