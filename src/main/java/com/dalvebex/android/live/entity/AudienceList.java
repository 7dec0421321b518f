/*
 * Holds a nullable list of LoyalAudience entries and returns it unchanged through its getter; its
 * equality fields are null.
 */
package com.dalvebex.android.live.entity;

import com.talreren.network.entity.BaseEntity;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class AudienceList extends BaseEntity {
    @Nullable
    public List<LoyalAudience> audiences;

    @Nullable
    @Override
    public String[] getEqualityFields() {
        return null;
    }

    @Nullable
    public final List<LoyalAudience> getAudiences() {
        return this.audiences;
    }
}
