/*
 * Factory that returns a new Builder tagged with the given module name.
 */
package com.dalvebex.android.common.framework.loggo

object Log2File {
    @JvmStatic
    fun create(moduleName: String): Builder {
        return Builder(moduleName)
    }
}
