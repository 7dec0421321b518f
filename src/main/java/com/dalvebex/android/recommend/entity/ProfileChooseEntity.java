/*
 * Profile row tagged viewType 4 that carries a single nullable text, objectInfoStr, which can be
 * reassigned.
 */
package com.dalvebex.android.recommend.entity;

import org.jetbrains.annotations.Nullable;

/**
 * 选择的数据
 */
public final class ProfileChooseEntity extends ProfileEntity {
    public ProfileChooseEntity(@Nullable String objectInfoStr) {
        this.objectInfoStr = objectInfoStr;
        viewType = 4;
    }

    @Nullable
    public String objectInfoStr;

    @Nullable
    public final String getObjectInfoStr() {
        return objectInfoStr;
    }
}
