/*
 * Adds a nested LiveStartEntity to the room info of LiveInitInfoEntity; equality fields are null.
 */
package com.dalvebex.android.live.entity;

public class RefreshRoomInfoEntity extends LiveInitInfoEntity {
    public LiveStartEntity liveStartInfo;

    @Override
    public String[] getEqualityFields() {
        return null;
    }
}
