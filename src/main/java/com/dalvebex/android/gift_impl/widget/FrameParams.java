/*
 * Data entity for one frame animation: its scale, position, tint, mirroring, delay and frame
 * duration. getEqualityFields returns null.
 */
package com.dalvebex.android.gift_impl.widget;

import com.talreren.network.entity.BaseEntity;

public class FrameParams extends BaseEntity {
    public float scaleX;
    public float scaleY;
    public float x;
    public float y;
    public int colorFilter;
    public boolean mirror;
    public long delay;
    public int frameDuration;

    @Override
    public String[] getEqualityFields() {
        return null;
    }
}
