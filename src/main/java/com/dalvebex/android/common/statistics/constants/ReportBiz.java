/*
 * Declares an empty interface with no constants or methods.
 */
package com.dalvebex.android.common.statistics.constants;

public interface ReportBiz {
}
