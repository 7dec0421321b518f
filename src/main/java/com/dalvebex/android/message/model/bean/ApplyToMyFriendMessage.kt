/*
 * Holds one friend-request message: the applicant's profile, whether the request was agreed, and
 * couple info. Every field has a default, so any missing field gets an empty value.
 */
package com.dalvebex.android.message.model.bean

import com.dalvebex.android.common.entity.ConfigFlagEntity

data class ApplyToMyFriendMessage(
    var isAgree: Boolean = false, // 是否同意申请
    var age: Int = 0, // 年龄
    var avatarURL: String = "", // 头像url
    var nickname: String = "", // 昵称
    var relation: Int = 0, // 关系
    var updateTime: String = "", // 更新时间
    var userId: Long = 0, // 用户id
    var gender: Int = 0,
    var flagList: ArrayList<ConfigFlagEntity>? = null,
    var coupleInfo: CoupleInfo = CoupleInfo(),
    var timeDesc: String = "",
    var workcity :String = "",
    var grade :Int = 0
) : IMessage
