/*
 * Memberless class whose static initializer creates one discarded instance on first load.
 */
package com.dalvebex.android.plugin.util;

public final class ResourcesUtils {
    static {
        new ResourcesUtils();
    }
}
