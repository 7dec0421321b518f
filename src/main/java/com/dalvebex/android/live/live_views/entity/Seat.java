/*
 * Describes one seat in a live layout: its position, size, z order, index and occupant uid. The
 * equality fields and isSameSeat differ: the equality fields report uid alone, while isSameSeat
 * also needs identical geometry.
 */
package com.dalvebex.android.live.live_views.entity;

import com.talreren.network.entity.BaseEntity;

public class Seat extends BaseEntity {
    /** -- 麦位在画面中的位置 -- */
    public float x, y;

    /** -- z轴坐标 -- */
    public int z;
    public float width, height;

    /** -- 麦位编号 -- */
    public int index;

    public long uid;

    public String usid;
    public int count = 0;

    @Override
    public String[] getEqualityFields() {
        return new String[] { uid + "" };
    }

    /**
     * Returns false for null or a different uid. It returns true only when x, y, z, width and
     * height also match exactly, with no float tolerance; index, usid and count are not compared.
     */
    public boolean isSameSeat(Seat seat) {
        if (seat != null) {
            if (uid != seat.uid) {
                return false;
            }
            if (x == seat.x
                    && y == seat.y
                    && z == seat.z
                    && width == seat.width
                    && height == seat.height) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return uid + ": " + usid + "|" + x + "|" + y + "|" + width + "|" + height + "|" + index;
    }
}
