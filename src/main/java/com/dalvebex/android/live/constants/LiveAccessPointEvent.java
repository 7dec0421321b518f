/*
 * Declares three empty nested interfaces, ResourceKey, AccessPoint and AccessPointDesc, inside one
 * holder interface.
 */
package com.dalvebex.android.live.constants;

public interface LiveAccessPointEvent {

    interface ResourceKey {
    }

    interface AccessPoint {
    }

    interface AccessPointDesc {
    }
}
