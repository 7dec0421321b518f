/*
 * Plain entity with a long anchorId and a matchmakerAvatar string; it names no equality fields.
 */
package com.dalvebex.android.entity;

import com.talreren.network.entity.BaseEntity;

public class AllocateHnInfo extends BaseEntity {
    public long anchorId;
    public String matchmakerAvatar;

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }
}
