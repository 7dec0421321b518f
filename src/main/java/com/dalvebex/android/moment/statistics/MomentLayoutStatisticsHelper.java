/*
 * Declares an empty final class with no members at all.
 */
package com.dalvebex.android.moment.statistics;

public final class MomentLayoutStatisticsHelper {}
