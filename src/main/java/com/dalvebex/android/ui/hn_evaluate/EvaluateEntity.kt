/*
 * The evaluation page data: the user's avatar, nickname and description, plus the satisfaction
 * levels on offer.
 */
package com.dalvebex.android.ui.hn_evaluate

import com.talreren.network.entity.BaseEntity

data class EvaluateEntity(
    val avatarUrl: String? = null,
    val nickName: String? = null,
    val desc: String? = null,
    val satisfyLevel: List<SatisfyLevel>? = null
) : BaseEntity() {
    /**
     * The nickname is the only key and may be null.
     */
    override fun uniqueKeys(): Array<String?> = arrayOf(nickName)
}
