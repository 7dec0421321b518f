/*
 * Data for one live room row, fixed at viewType 0 so the adapter binds it with
 * GuessLikeViewHolder.
 */
package com.dalvebex.android.ui.guess_like

import com.talreren.network.entity.BaseEntity

data class GuessLikeEntity(
        var anchorId: Long,
        var avatarURL: String? = null,
        var nickName: String? = null,
        var gender: Int,
        var content: String? = null,
        var userId: Long,
        var title: String? = null,
        var liveType: Int
) : BaseEntity(), BaseViewType {
    override var viewType: Int = 0

    /**
     * anchorId is the only equality field; the other properties are not listed.
     */
    override fun getEqualityFields(): Array<String> {
        return arrayOf(anchorId.toString())
    }
}
