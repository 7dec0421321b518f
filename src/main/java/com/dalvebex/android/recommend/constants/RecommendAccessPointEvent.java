/*
 * Holds three nested interfaces, each declaring no members.
 */
package com.dalvebex.android.recommend.constants;

public interface RecommendAccessPointEvent {

    interface AccessPoint {
    }

    interface AccessPointDesc {
    }


    interface ResourceKey {
    }


}
