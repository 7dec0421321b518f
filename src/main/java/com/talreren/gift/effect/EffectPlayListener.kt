/*
 * No-op hooks for load start, load failure and bad resource files.
 */
package com.talreren.gift.effect

abstract class EffectPlayListener {
    open fun onLoadFailed(url: String) {}

    open fun onLoadStart(url: String) {}

    open fun onFileError(filePath: String) {}
}
