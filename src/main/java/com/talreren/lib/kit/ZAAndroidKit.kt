/*
 * Exposes JvmStatic entry points so Java callers can set debug mode, query it and initialise the
 * kit with an Application and an IKitConfig.
 */
package com.talreren.lib.kit

import android.app.Application
import com.talreren.lib.kit.config.IKitConfig

@Suppress("UNUSED")
object ZAAndroidKit {

    @JvmStatic
    fun setDebug(debug: Boolean) {
    }

    @JvmStatic
    fun isDebug(): Boolean {
        return false
    }

    @JvmStatic
    fun init(app: Application, config: IKitConfig) {
    }
}
