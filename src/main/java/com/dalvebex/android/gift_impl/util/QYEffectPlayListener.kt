/*
 * Effect play listener that turns three load and play callbacks into log lines through the
 * DataSystem "gift" builder. Each callback passes the path and its own reason, and the line is
 * labelled by effectType.
 */
package com.dalvebex.android.gift_impl.util

import com.dalvebex.android.common.framework.datasystem.DataSystem
import com.talreren.gift.effect.EffectPlayListener

class QYEffectPlayListener(@JvmField val effectType: Int) : EffectPlayListener() {

    override fun onLoadStart(path: String) {
        logPlayEvent(path, "no_local_file")
    }

    override fun onLoadFailed(path: String) {
        logPlayEvent(path, "download_failed")
    }

    override fun onFileError(path: String) {
        logPlayEvent(path, "play_failed")
    }

    fun logPlayEvent(path: String, reason: String) {
        // Codes outside the five listed are logged as TYPE_ followed by the number; for example, 7
        // gives TYPE_7.
        val typeLabel = when (effectType) {
            10 -> "AR"
            9 -> "MP4"
            8 -> "SVGA_BANNER"
            4 -> "SVGA"
            3 -> "WEBP"
            else -> "TYPE_$effectType"
        }
        DataSystem.createBuilder("gift").log("QYEffectPlay, $typeLabel, path=$path, $reason")
    }
}
