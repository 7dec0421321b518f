package com.dalvebex.android.ui.guess_like

import com.talreren.network.entity.BaseEntity

/**
 * The guess-you-like answer: the rooms of users one follows (concerns), more recommended rooms,
 * and the avatar and count the floating entry shows.
 */
class FloatGuessV2Entity<T> : BaseEntity() {
    var concerns: ArrayList<T>? = null
    var moreRecommends: ArrayList<MoreRecommendBean>? = null
    var exposedAvatarURL: String? = null
    var exposedCount: Int = 0
    var exposedGender: Int = 0

    override fun getEqualityFields(): Array<String> = arrayOf()
}
