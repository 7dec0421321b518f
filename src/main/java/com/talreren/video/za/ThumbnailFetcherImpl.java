/*
 * Makes fixed-size video thumbnails off the main thread. A task opens path with
 * MediaMetadataRetriever in doInBackground and takes one frame. It scales the frame to cover width
 * by height and cuts that size from the top-left corner. In onPostExecute, on the main thread, it
 * passes the result to its callback with the requested time, or calls onProgress(300) when no
 * bitmap came out. The callback classes wrap a caller's callback, and the caching one also stores
 * each thumbnail in its owner's cache.
 */
package com.talreren.video.za;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import androidx.collection.LruCache;

import com.talreren.video.base.IThumbnailFetcher;

public class ThumbnailFetcherImpl implements IThumbnailFetcher {
    /**
     * Filled only by CachingThumbnailCallback and keyed by time / 100; while this is null, nothing
     * is cached.
     */
    public LruCache<Long, Bitmap> cache;

    /**
     * Takes the retriever's default frame whatever the time; params[0] is only echoed back through
     * onThumbnail.
     */
    @SuppressLint("NewApi")
    public static class ThumbnailTaskEx extends AsyncTask<Long, Void, Bitmap> {

        public String path;

        public int height;

        public int width;

        public long time;

        public OnThumbnailCallback callback;

        @Override
        public Bitmap doInBackground(Long... params) {
            time = params[0];
            Bitmap bitmap = null;
            MediaMetadataRetriever mr = new MediaMetadataRetriever();
            try {
                mr.setDataSource(path);

                bitmap = mr.getFrameAtTime();

                if (bitmap != null) {
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    float sx = (float) width / w;
                    float sy = (float) height / h;
                    // The larger ratio makes the scaled frame at least as big as the target in
                    // both directions. For example, a 1920x1080 frame with a 200x200 target gives
                    // sx 0.104 and sy 0.185, so the frame becomes about 356x200, of which the left
                    // 200x200 is kept.
                    float scale = Math.max(sx, sy);

                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    // A width or height of zero or less makes createBitmap throw, so the task
                    // returns null and the caller gets onProgress(300).
                    Bitmap result = Bitmap.createBitmap(newBitmap, 0, 0, width, height);
                    if (!newBitmap.isRecycled()) {
                        newBitmap.recycle();
                    }
                    return result;
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Released on every path, including a null frame or an exception.
                    mr.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Runs on the main thread after doInBackground has stored time, so the callback gets the
         * value passed to execute; ThumbnailTask reports the same way.
         */
        @Override
        public void onPostExecute(Bitmap result) {
            if (callback != null) {
                if (result == null) {
                    callback.onProgress(300);
                } else {
                    callback.onThumbnail(result, time);
                }
            }
        }
    }

    /**
     * Seeks to params[0] in milliseconds: 2500 becomes 2,500,000 microseconds for getFrameAtTime,
     * and option is passed through as its frame-selection mode.
     */
    @SuppressLint("NewApi")
    public static class ThumbnailTask extends AsyncTask<Long, Void, Bitmap> {

        public String path;

        public int height;

        public int width;

        public int option;

        public long time;

        public OnThumbnailCallback callback;

        @Override
        public Bitmap doInBackground(Long... params) {
            time = params[0];

            Bitmap bitmap = null;
            MediaMetadataRetriever mr = new MediaMetadataRetriever();
            try {
                mr.setDataSource(path);

                bitmap = mr.getFrameAtTime(time * 1000, option);

                if (bitmap != null) {
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    float sx = (float) width / w;
                    float sy = (float) height / h;
                    float scale = Math.max(sx, sy);

                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    Bitmap result = Bitmap.createBitmap(newBitmap, 0, 0, width, height);
                    if (!newBitmap.isRecycled()) {
                        newBitmap.recycle();
                    }
                    return result;
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    mr.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            if (callback != null) {
                if (result == null) {
                    callback.onProgress(300);
                } else {
                    callback.onThumbnail(result, time);
                }
            }
        }
    }

    /**
     * Forwards both events when callback is set and caches each thumbnail. owner is dereferenced
     * without a check, so it must be set before a thumbnail arrives.
     */
    public static class CachingThumbnailCallback implements IThumbnailFetcher.OnThumbnailCallback {
        public IThumbnailFetcher.OnThumbnailCallback callback;

        public ThumbnailFetcherImpl owner;

        @Override
        public void onThumbnail(Bitmap bitmap, long time) {
            if (callback != null) {
                callback.onThumbnail(bitmap, time);
            }
            if (owner.cache != null) {
                // Integer division makes times 1200 and 1299 share key 12, so the later bitmap
                // replaces the earlier one.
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

    /**
     * Forwards both events unchanged, and drops them when callback is null.
     */
    public static class ForwardingThumbnailCallback implements IThumbnailFetcher.OnThumbnailCallback {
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
}
