/*
 * Splits a channel string on underscores and pads a missing or empty second part with "0".
 */
package com.talreren.huawei_install_referrer

object ChannelUtils {

    fun splitChannel(channel: String): List<String> {
        val params = channel.split("_")
        return if (params.size > 1) {
            // "abc_" gives ["abc", "0"], while "a_b_c" is returned as all three parts.
            if (params[1].isEmpty()) listOf(params[0], "0") else params
        } else {
            listOf(params[0], "0")
        }
    }
}
