package com.dalvebex.android.message.model.bean

import com.dalvebex.android.common.entity.ConfigFlagEntity

/**
 * 消息页面最近访客实体类
 */
data class RecentVistorMessage(
        var age: Int,
        var gender: Int,
        var introduce: String,
        var flagList: ArrayList<ConfigFlagEntity>?,
        var coupleInfo: CoupleInfo,
        var nickname: String,
        var relation: Int,
        var updateTime: String,
        var userId: Long,
        var userSid: String?,
        var workcity: String,
        var timeDesc: String,
        var isVerifyZm: Boolean,
        var avatarURL: String,
        var grade: Int) : IMessage
