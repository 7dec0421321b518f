package com.dalvebex.android.message.model.bean

/**
 * 进群用户申请信息实体
 */
data class JoinGroupVo(
        var hasNext: Boolean,
        var ownerGroupId: String?,
        var list: List<JoinGroupMessage>
) : IMessage
