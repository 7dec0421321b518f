/*
 * One page of recommended groups, with a flag for whether more follow.
 */
package com.dalvebex.android.message.model.bean

data class JoinGroupRecommendVo(
        var hasNext: Boolean = false,
        var list: MutableList<RecommendGroupMessage> = mutableListOf()
) : IMessage
