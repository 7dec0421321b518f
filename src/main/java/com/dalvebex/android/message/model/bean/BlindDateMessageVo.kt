package com.dalvebex.android.message.model.bean

/**
 * 热恋通知数据model
 */
data class BlindDateMessageVo(
        var hasNext: Boolean = false,
        var list: MutableList<BlindDateMessage> = mutableListOf()
) : IMessage
