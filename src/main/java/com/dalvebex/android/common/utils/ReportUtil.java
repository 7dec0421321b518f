/*
 * Forwards a report request's type, user id and nickname unchanged to
 * ActivitySwitchUtils.openReport.
 */
package com.dalvebex.android.common.utils;

import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;

public class ReportUtil {
    public static void report(int reportType, long userId, String nickname) {
        ActivitySwitchUtils.openReport(reportType, userId, nickname);
    }
}
