/*
 * Holds the list of Unit entries that a BaseLiveLayout lays out, on top of the observer dispatch
 * it inherits from LiveAdapter. The list is created lazily by getUnits, so counting and clearing
 * never allocate it.
 */
package com.dalvebex.android.live.live_views;

import android.content.Context;

import com.dalvebex.android.live.live_views.entity.Unit;
import com.talreren.base.util.ZAArray;

/**
 * Agora直播适配器
 *
 */
public class AgoraLiveAdapter extends BaseLiveLayout.LiveAdapter {
    public ZAArray<Unit> units;

    public AgoraLiveAdapter(Context context) {
        super();
    }

    public int getUnitCount() {
        return units==null?0:units.size();
    }

    /**
     * Empties the list without notifying observers, so any child views built for these units stay
     * until the layout removes them itself.
     */
    public void clearUnits() {
        if (units != null) {
            units.clear();
        }
    }

    public ZAArray<Unit> getUnits() {
        if (units != null) {
            return units;
        }
        return units = new ZAArray<Unit>();
    }
}
