/*
 * Declares an empty class whose companion object holds no constants.
 */
package com.dalvebex.android.plugin.constants

class PluginConstants {
    companion object
}
