/*
 * Holds one process-wide share report listener in a mutable static field. It stays null until set.
 * Any code can swap or clear it through the setter or the public field.
 */
package com.dalvebex.android.common.share;

import org.jetbrains.annotations.Nullable;

public final class WXEntryActivityKt {
    @Nullable
    public static ShareTools.ShareReportListener shareReportListener = null;

    @Nullable
    public static final ShareTools.ShareReportListener getShareReportListener() {
        return shareReportListener;
    }

    public static final void setShareReportListener(@Nullable ShareTools.ShareReportListener
            shareReportListener) {
        WXEntryActivityKt.shareReportListener = shareReportListener;
    }
}
