package com.talreren.permission.lib;

import android.Manifest;

/**
 * Permissions that are asked for together.
 */
public final class PermissionGroup {

    public static final String[] LOCATION = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
}
