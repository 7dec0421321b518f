/*
 * Response entity that holds the static gift resource list as a nullable list of string maps,
 * returned unchanged by the getter.
 */
package com.dalvebex.android.gift_impl.resource;

import com.talreren.network.entity.BaseEntity;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class GiftResourceList extends BaseEntity {

    @Nullable
    public List<Map<String, String>> resources;

    @Nullable
    public final List<Map<String, String>> getResources() {
        return resources;
    }

    @Override
    @Nullable
    public String[] getEqualityFields() {
        return null;
    }
}
