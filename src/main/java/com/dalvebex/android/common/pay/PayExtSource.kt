/*
 * Serializable holder of a live type: create() sets LiveType.DEFAULT, and @JvmOverloads lets Java
 * callers omit the argument.
 */
package com.dalvebex.android.common.pay

import com.dalvebex.android.common.utils.LiveType
import java.io.Serializable

class PayExtSource : Serializable {

    private var liveType = 0

    @JvmOverloads
    fun setLiveType(liveType: Int = LiveType.DEFAULT) {
        this.liveType = liveType
    }

    companion object {

        @JvmStatic
        fun create(): PayExtSource {
            return PayExtSource().apply {
                setLiveType()
            }
        }
    }
}
