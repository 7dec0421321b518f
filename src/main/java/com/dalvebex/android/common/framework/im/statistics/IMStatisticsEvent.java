/*
 * Declares three nested interfaces, none of which has members.
 */
package com.dalvebex.android.common.framework.im.statistics;

public interface IMStatisticsEvent {

    interface AccessPoint {

    }

    interface AccessPointDesc {
    }

    interface ResourceKey {
    }
}
