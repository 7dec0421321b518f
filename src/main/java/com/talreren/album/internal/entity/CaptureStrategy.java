package com.talreren.album.internal.entity;

/**
 * Where a photo taken from the picker goes: isPublic puts it in the shared pictures folder, and
 * authority is the FileProvider that hands its uri to the camera app.
 */
public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
