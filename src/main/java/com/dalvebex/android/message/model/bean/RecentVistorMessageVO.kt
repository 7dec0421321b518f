package com.dalvebex.android.message.model.bean

/**
 * 最近聊天访客VO
 */
data class RecentVistorMessageVO(
        var count: Long,
        var hasNext: Boolean,
        var list: List<RecentVistorMessage>
) : IMessage
