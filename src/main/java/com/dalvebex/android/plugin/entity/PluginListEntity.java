/*
 * Body of the plugin list reply, carrying a page list and a plugin list, either of which may be
 * null. getEqualityFields returns null instead of naming any fields for BaseEntity.
 */
package com.dalvebex.android.plugin.entity;

import com.talreren.network.entity.BaseEntity;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class PluginListEntity extends BaseEntity {
    @Nullable
    public List<PluginPageEntity> pageList;
    @Nullable
    public List<PluginEntity> pluginList;

    @Nullable
    public final List<PluginPageEntity> getPageList() {
        return pageList;
    }

    @Nullable
    public final List<PluginEntity> getPluginList() {
        return pluginList;
    }

    @Override
    @Nullable
    public String[] getEqualityFields() {
        return null;
    }
}
