package com.talreren.album.internal.entity;

import android.net.Uri;

import com.talreren.album.MimeType;

/**
 * One picture or video of the device's media store.
 */
public class Item {
    public final MimeType mimeType;
    public final Uri uri;
    public final String path;
    public final long size;
    public final long duration;
    public final int width;
    public final int height;

    public Item(MimeType mimeType, Uri uri, String path, long size, long duration, int width, int height) {
        this.mimeType = mimeType;
        this.uri = uri;
        this.path = path;
        this.size = size;
        this.duration = duration;
        this.width = width;
        this.height = height;
    }
}
