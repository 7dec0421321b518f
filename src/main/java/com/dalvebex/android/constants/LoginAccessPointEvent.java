/*
 * Groups three empty nested interfaces: AccessPoint, AccessPointDesc and ResourceKey.
 */
package com.dalvebex.android.constants;

public interface LoginAccessPointEvent {

    interface AccessPoint {

    }

    interface AccessPointDesc {

    }

    interface ResourceKey {

    }
}
