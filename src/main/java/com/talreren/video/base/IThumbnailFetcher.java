/*
 * Declares a callback that receives fetched thumbnail bitmaps with their presentation times in
 * microseconds, plus progress updates.
 */
package com.talreren.video.base;

import android.graphics.Bitmap;

public interface IThumbnailFetcher {

    interface OnThumbnailCallback {

        void onThumbnail(Bitmap bitmap, long presentationTimeUs);

        void onProgress(int progress);
    }

}
