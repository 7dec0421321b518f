/*
 * Pairs a nickname with a user id, defaulting to empty and zero.
 */
package com.dalvebex.android.message.model.bean

data class CoupleInfo(
    var nickname: String ="",
    var userId :Long = 0
) :IMessage
