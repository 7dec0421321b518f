/*
 * Groups access-point constants for the mine module into three nested namespaces, none of which
 * declares a member.
 */
package com.dalvebex.android.mine.constants;

public interface MineAccessPointEvent {

    interface AccessPoint {
    }

    interface AccessPointDesc {
    }

    interface ResourceKey {
    }
}
