package com.dalvebex.android.message.model.bean

import com.dalvebex.android.common.entity.ConfigFlagEntity

/**
 * 我申请列表实体
 */
data class MyApplyingMessage(var age: Int, var gender: Int, var introduce: String,
                             var coupleInfo: CoupleInfo, var avatar: String, var nickname: String,
                             var relation: Int, var updateTime: String, var timeDesc: String,
                             var userId: Long, var userSid: String?, var flagList: ArrayList<ConfigFlagEntity>?,
                             var workcity: String, var grade: Int) : IMessage
