/*
 * Groups three nested interfaces, each empty, so it defines no constants.
 */
package com.dalvebex.android.moment.constants;

public interface MomentAccessPointEvent {
    interface AccessPointDesc {
    }

    interface AccessPoint {
    }

    interface ResourceKey {
    }
}
