package com.talreren.video.za;

import android.graphics.Bitmap;

import com.talreren.video.base.IThumbnailFetcher;

/**
 * Forwards thumbnails and also caches them in the owner's cache. owner must be set.
 */
public class ThumbnailFetcherImpl$1 implements IThumbnailFetcher.OnThumbnailCallback {
    public IThumbnailFetcher.OnThumbnailCallback callback;

    public ThumbnailFetcherImpl owner;

    @Override
    public void onThumbnail(Bitmap bitmap, long time) {
        if (callback != null) {
            callback.onThumbnail(bitmap, time);
        }
        if (owner.cache != null) {
            // Key is time/100, so times 1200–1299 share key 12 and the later frame replaces the
            // earlier one.
            owner.cache.put(time / 100, bitmap);
        }
    }

    @Override
    public void onProgress(int progress) {
        if (callback != null) {
            callback.onProgress(progress);
        }
    }
}
