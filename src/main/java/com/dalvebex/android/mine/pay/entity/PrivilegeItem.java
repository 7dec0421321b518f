/*
 * Data entity for a privilege with an icon url, a name and a description, each defaulting to an
 * empty string so the getters return empty text instead of null when a value is not set.
 */
package com.dalvebex.android.mine.pay.entity;

import com.talreren.network.entity.BaseEntity;

import org.jetbrains.annotations.NotNull;

/**
 * Description:  权益
 */
public class PrivilegeItem extends BaseEntity {

    @NotNull
    public String iconUrl = "";
    @NotNull
    public String name = "";
    @NotNull
    public String description = "";


    @NotNull
    @Override
    public String[] getEqualityFields() {
        // Returns an empty array, so no field is named for BaseEntity's equality check.
        return new String[0];
    }

    @NotNull
    public final String getDescription() {
        return description;
    }

    @NotNull
    public final String getName() {
        return name;
    }

    @NotNull
    public final String getIconUrl() {
        return iconUrl;
    }
}
