// Stand-in for China Unicom's carrier login SDK (com.sdk.base, not served): its cache; the stand-in caches
// nothing.
package com.sdk.base.api;

import android.content.Context;

public class ToolUtils {
    public static void clearCache(Context context) {
    }
}
