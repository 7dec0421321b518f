package com.dalvebex.android.ui.guess_like

/**
 * The rows of the guess-you-like list that carry no data, told apart by the view type that
 * GuessLikeAdapter lays out: -1 the "no followed anchor is live" placeholder, 11 the "更多推荐" title,
 * any other type the bottom button.
 */
private class PlainRow(override val viewType: Int) : BaseViewType

fun createNoConcernItem(): BaseViewType = PlainRow(-1)

fun createMoreRecommendTitleItem(): BaseViewType = PlainRow(11)

fun createFooterItem(): BaseViewType = PlainRow(13)
