/*
 * Describes how a gift is shown and animated, covering icons, effect resource, placement,
 * durations, unit price and combo counters.
 */
package com.dalvebex.android.message.ui.chat.entity

import java.io.Serializable

/**
 * This is a plain class, not a data class, so equality and hashing are by identity and it has no
 * generated copy().
 */
class GiftDynamics(
        var giftName: String = "",
        var giftUnitPrice: Int = 0,
        var androidEffect: String = "",
        var giftCount: Int = 0,
        var marquee: Int = 0,
        var batchID: Long = 0,
        var anchorId: Int = 0,
        var arEffectScope: Int = 0,
        var iconMiddle: String = "",
        var showArea: Int = 0,
        var effectPostion: Int = 0,
        var giftId: Int = 0,
        var canCombo: Int = 0,
        var currentCombo: Int = 0,
        var playDuration: Int = 0,
        var effect: Int = 0,
        var effectDuration: Int = 0,
        var iconSmall: String = ""
) : Serializable
