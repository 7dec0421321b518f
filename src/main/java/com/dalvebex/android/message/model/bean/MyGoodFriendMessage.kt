package com.dalvebex.android.message.model.bean

import com.dalvebex.android.common.entity.ConfigFlagEntity

/**
 * 好友列表实体
 */
data class MyGoodFriendMessage(var age: Int, var gender: Int, var introduce: String, var coupleInfo: CoupleInfo,
                               var nickname: String, var updateTime: String, var userId: Long, var userSid: String?,
                               var workcity: String, var relation: Int, var timeDesc: String, var flagList: ArrayList<ConfigFlagEntity>?,
                               var avatarURL: String, var grade: Int) : IMessage
