/*
 * Adds a province string to the base user info; it starts as an empty string, and the getter
 * returns it unchanged.
 */
package com.dalvebex.android.live.entity;

import com.dalvebex.android.common.entity.BaseUserInfoEntity;

import org.jetbrains.annotations.NotNull;

public final class RoomManagerEntity extends BaseUserInfoEntity {
    @NotNull
    public String province = "";

    @NotNull
    public final String getProvince() {
        return this.province;
    }
}
