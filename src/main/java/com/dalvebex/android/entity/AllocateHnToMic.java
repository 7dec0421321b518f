/*
 * Plain entity with a long anchorId and an int liveType; it names no equality fields.
 */
package com.dalvebex.android.entity;

import com.talreren.network.entity.BaseEntity;

public class AllocateHnToMic extends BaseEntity {
    public long anchorId;
    public int liveType;

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }
}
