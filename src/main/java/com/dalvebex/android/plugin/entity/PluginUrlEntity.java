/*
 * Serializable download entry for a plugin: the URL plus an app version range and a user id
 * string, each held as unparsed text. The constructor starts all three as empty strings, and the
 * getters return the fields as they stand.
 */
package com.dalvebex.android.plugin.entity;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public final class PluginUrlEntity implements Serializable {
    @Nullable
    public final String getAppVersionRange() {
        return appVersionRange;
    }

    @Nullable
    public final String getPluginUrl() {
        return pluginUrl;
    }

    @Nullable
    public final String getUserIds() {
        return userIds;
    }
    @Nullable
    public String pluginUrl;
    @Nullable
    public String appVersionRange;
    @Nullable
    public String userIds;

    public PluginUrlEntity() {
        pluginUrl = "";
        appVersionRange = "";
        userIds = "";
    }
}
