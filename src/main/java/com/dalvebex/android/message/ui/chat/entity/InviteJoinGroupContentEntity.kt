package com.dalvebex.android.message.ui.chat.entity

import java.io.Serializable

/**
 * 邀请用户加入群聊-实体
 */
data class InviteJoinGroupContentEntity(
    // 群Id
    var groupId: Int = 0,
    // 群名字
    var groupName: String = "",
    // 群头像
    var groupAvatar: String = "",
    // 群聊性别
    var groupGender: Int = 0,
    // 群简介
    var groupDes: String = "",
    // 标题
    var title: String = "",
    // 过期时间:默认过期时间=96小时
    var expireHour: Int = 96,
    // 是否已经加入该群,默认没有加入
    var hadJoinGroup: Boolean = false
) : Serializable
