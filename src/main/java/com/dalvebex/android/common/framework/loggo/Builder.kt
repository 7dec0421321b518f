/*
 * Holds a tag and a level, and write sends the message to the ZALoggo call that matches the
 * android.util.Log level constant. Any unknown level falls back to info.
 */
package com.dalvebex.android.common.framework.loggo

import android.util.Log
import com.talreren.zaloggo.api.ZALoggo

class Builder(var mTag: String?) {
    /**
     * 4 equals Log.INFO, so write logs at info until setLevel changes the level.
     */
    private var level = 4 // 默认info

    fun setLevel(level: Int): Builder {
        this.level = level
        return this
    }

    fun write(log: String) {
        when (level) {
            Log.VERBOSE -> ZALoggo.logVerbose(mTag, log, 1)
            Log.DEBUG -> ZALoggo.logDebug(mTag, log, 1)
            Log.INFO -> ZALoggo.logInfo(mTag, log, 1)
            Log.WARN -> ZALoggo.logWarn(mTag, log, 1)
            Log.ERROR -> ZALoggo.logError(mTag, log, 1)
            Log.ASSERT -> ZALoggo.logAssert(mTag, log, 1)
            else -> ZALoggo.logInfo(mTag, log, 1)
        }
    }
}
