/*
 * Records an anchorId and a long time value, each returned unchanged by its getter; equality
 * fields are null.
 */
package com.dalvebex.android.live.entity;

import com.talreren.network.entity.BaseEntity;

import org.jetbrains.annotations.Nullable;

public final class KickOutRecord extends BaseEntity {

    public long anchorId;

    public long time;

    @Nullable
    @Override
    public String[] getEqualityFields() {
        return null;
    }

    public final long getAnchorId() {
        return this.anchorId;
    }

    public final long getTime() {
        return this.time;
    }
}
