package com.dalvebex.android.message.model.bean

/**
 * 申请加为好友消息
 */
data class ApplyToMyFriendMessageVo(
        var hasNext: Boolean = false,
        var list: MutableList<ApplyToMyFriendMessage> = mutableListOf()
) : IMessage
