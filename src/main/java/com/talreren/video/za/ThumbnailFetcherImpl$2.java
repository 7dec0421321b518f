package com.talreren.video.za;

import android.graphics.Bitmap;

import com.talreren.video.base.IThumbnailFetcher;

/**
 * Plain pass-through callback with no caching, and null-safe when no callback is set.
 */
public class ThumbnailFetcherImpl$2 implements IThumbnailFetcher.OnThumbnailCallback {
    public IThumbnailFetcher.OnThumbnailCallback callback;

    @Override
    public void onThumbnail(Bitmap bitmap, long time) {
        if (callback != null) {
            callback.onThumbnail(bitmap, time);
        }
    }

    @Override
    public void onProgress(int progress) {
        if (callback != null) {
            callback.onProgress(progress);
        }
    }
}
