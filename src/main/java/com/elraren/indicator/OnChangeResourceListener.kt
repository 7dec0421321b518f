package com.elraren.indicator

/**
 * Told by TabLayoutTitle when a page switch has settled.
 */
interface OnChangeResourceListener {
    /**
     * [source] is 0 when the switch began with a tap on the title bar and 1 otherwise (a swipe or
     * code); [position] is the page now shown.
     */
    fun onChangeResource(source: Int, position: Int)
}
