package com.dalvebex.android.message.model.bean

/**
 * 好友列表分页实体
 */
data class MyGoodFriendMessageVo(
        var hasNext: Boolean,
        var count: Long,
        var list: List<MyGoodFriendMessage>
) : IMessage
