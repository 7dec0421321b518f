/*
 * Groups three empty nested interfaces, AccessPoint, AccessPointDesc and ResourceKey, under one
 * name.
 */
package com.dalvebex.android.constants;

public interface OneKeyLoginAccessPointEvent {

    interface AccessPoint {

    }

    interface AccessPointDesc {

    }

    interface ResourceKey {

    }

}
