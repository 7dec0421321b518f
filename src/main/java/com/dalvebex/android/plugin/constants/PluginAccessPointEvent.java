/*
 * Namespace of three nested interfaces, none of which declares any member.
 */
package com.dalvebex.android.plugin.constants;

public interface PluginAccessPointEvent {

    interface AccessPoint {
    }

    interface AccessPointDesc {
    }

    interface ResourceKey {
    }
}
