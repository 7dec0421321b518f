/*
 * Holds one recommended live broadcaster as a data class that also serves as an item in the
 * guess-like grid.
 */
package com.dalvebex.android.ui.guess_like

import com.talreren.network.entity.BaseEntity

data class MoreRecommendBean(
    var age: String? = null,
    var anchorId: Long = 0,
    var avatarURL: String? = null,
    var channel: String? = null,
    var channelKey: String? = null,
    var chatRoomId: Int = 0,
    var gender: Int = 0,
    var liveType: Int = 0,
    var location: String? = null,
    var nickname: String? = "",
    var sdkType: Int = 0,
    var userId: Long = 0,
    var showCharmingTag: Boolean = false
) : BaseEntity(), BaseViewType {
    override val viewType = 12
    /**
     * List equality is judged by anchorId alone, so two beans with the same anchor count as one
     * entry.
     */
    override fun getEqualityFields(): Array<String> {
        return arrayOf("$anchorId")
    }
}
