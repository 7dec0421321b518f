/*
 * Nests three marker interfaces, none of which declares any constant or method.
 */
package com.dalvebex.android.message.constants;

public interface MessageAccessPointEvent {

    interface AccessPoint {
    }

    interface AccessPointDesc {
    }

    interface ResourceKey {
    }
}
