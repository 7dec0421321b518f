/*
 * Music track entry combining its category, track identity, URLs and UI state flags; equality
 * rests on the music URL alone, and cloning gives a shallow field copy.
 */
package com.dalvebex.android.common.shortvideo.entity;

import com.talreren.network.entity.BaseEntity;

public class MusicItem extends BaseEntity implements Cloneable {
    public int musicPosition;

    public long musicCategoryID;
    public String musicCategoryName = "";
    public String categoryColorBegin = "";
    public String categoryColorEnd = "";

    public long musicID;
    public String musicName = "";
    public String musicURL = "";
    public String localPath = "";

    public int type;
    public boolean isSelected = false;
    public boolean isLoading = false;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy(), which catches the checked exception itself, so this override never
        // throws it.
        return copy();
    }

    @Override
    public String[] getEqualityFields() {
        // Only musicURL is returned as an equality field, so IDs and flags play no part.
        return new String[]{musicURL};
    }

    public MusicItem copy() {
        MusicItem musicItem = null;
        try {
            // Object.clone copies fields shallowly, so strings are shared; the class is Cloneable,
            // so the catch is not reached.
            musicItem = (MusicItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return musicItem;
    }
}
