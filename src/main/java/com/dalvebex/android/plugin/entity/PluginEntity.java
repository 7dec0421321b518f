/*
 * Serializable description of one plugin from the server: its id, version, a deletion flag and its
 * download URL entries. The constructor starts the version as an empty string, while the URL list
 * stays null until set. getApkFileName builds the local file name from the id alone, so id 7 gives
 * plugin-7.apk whatever the version.
 */
package com.dalvebex.android.plugin.entity;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PluginEntity implements Serializable {
    public int pluginId;
    @Nullable
    public String pluginVersion;
    public boolean isDel;
    @Nullable
    public List<PluginUrlEntity> pluginUrls;

    public final int getPluginId() {
        return pluginId;
    }

    @NotNull
    public final String getApkFileName() {
        return "plugin-" + pluginId + ".apk";
    }

    @Nullable
    public final List<PluginUrlEntity> getPluginUrls() {
        return pluginUrls;
    }

    @Nullable
    public final String getPluginVersion() {
        return pluginVersion;
    }

    public final boolean isDel() {
        return isDel;
    }

    public PluginEntity() {
        pluginVersion = "";
    }
}
