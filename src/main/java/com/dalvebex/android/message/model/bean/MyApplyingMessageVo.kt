package com.dalvebex.android.message.model.bean

/**
 * 我申请列表分页实体
 */
data class MyApplyingMessageVo(
        var hasNext: Boolean,
        var list: List<MyApplyingMessage>
) : IMessage
