/*
 * Serializable record linking one page, by id and name, to the plugin that provides it, by plugin
 * id, name and version. Only the plugin name and version have setters, though all fields are
 * public. The constructor starts the three strings as empty, so a new record has no null text
 * fields.
 */
package com.dalvebex.android.plugin.entity;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PluginPageEntity implements Serializable {
    public int pageId;
    @Nullable
    public String pageName;
    public int pluginId;
    @Nullable
    public String pluginName;
    @Nullable
    public String pluginVersion;

    public final int getPageId() {
        return pageId;
    }

    @Nullable
    public final String getPageName() {
        return pageName;
    }

    public final int getPluginId() {
        return pluginId;
    }

    @Nullable
    public final String getPluginName() {
        return pluginName;
    }

    public final void setPluginName(@Nullable String pluginName) {
        this.pluginName = pluginName;
    }

    @Nullable
    public final String getPluginVersion() {
        return pluginVersion;
    }

    public final void setPluginVersion(@Nullable String pluginVersion) {
        this.pluginVersion = pluginVersion;
    }

    @Override
    @NotNull
    public String toString() {
        // Fields are joined in the order pluginId, pageId, pageName, pluginName, pluginVersion:
        // page 3 named home of plugin 12, with name and version still empty, prints "12, 3, home,
        // , ".
        return pluginId + ", " + pageId + ", " + pageName + ", " + pluginName + ", " + pluginVersion;
    }

    public PluginPageEntity() {
        pageName = "";
        pluginName = "";
        pluginVersion = "";
    }
}
