package com.dalvebex.android.ui.guess_like

/**
 * An item of the guess-you-like list, which tells the adapter its view type.
 */
interface BaseViewType {
    val viewType: Int
}
