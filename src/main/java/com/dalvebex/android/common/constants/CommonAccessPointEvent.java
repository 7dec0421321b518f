/*
 * Three empty nested interfaces for resource keys, access points and their descriptions.
 */
package com.dalvebex.android.common.constants;

public interface CommonAccessPointEvent {

    interface ResourceKey {

    }

    interface AccessPoint {

    }

    interface AccessPointDesc {

    }

}
