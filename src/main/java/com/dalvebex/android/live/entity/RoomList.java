/*
 * Wraps the list of Room entries under liveInfos; equality fields are null.
 */
package com.dalvebex.android.live.entity;

import com.talreren.network.entity.BaseEntity;

import java.util.List;

public class RoomList extends BaseEntity {
    public List<Room> liveInfos;

    @Override
    public String[] getEqualityFields() {
        return null;
    }
}
