package com.talreren.lib.image.loader.base;

/**
 * Result of one image request: onLoadSuccess once the image is shown, onLoadFailed with the cause.
 */
public interface ImageLoaderListener {

    void onLoadSuccess();

    void onLoadFailed(Exception e);
}
