/*
 * Plugs Glide into the image-loader strategy. newLoader returns a new GlideImageLoader on every
 * call, setup clears Glide's disk cache, and teardown clears its memory cache through the
 * application context.
 */
package com.talreren.lib.image.loader.integration.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.talreren.lib.image.loader.base.IImageLoader;
import com.talreren.lib.image.loader.base.IImageLoaderStrategy;

public class GlideImageLoaderStrategy implements IImageLoaderStrategy {

    @Deprecated
    @Override
    public void init(Context context) {

    }

    @Override
    public void setup(Context context) {
        if (context != null) {
            ClearDiskCacheRunnable runnable = new ClearDiskCacheRunnable(context);
            // Glide's clearDiskCache must run off the main thread. A main-thread caller therefore
            // hands the work to a new Thread, while a background caller runs it inline.
            if (Util.isOnMainThread()) {
                try {
                    new Thread(runnable).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                runnable.run();
            }
        }
    }

    @Override
    public void teardown(Context context) {
        if (context != null) {
            Glide.get(context.getApplicationContext()).clearMemory();
        }
    }

    @Override
    public IImageLoader newLoader() {
        return new GlideImageLoader();
    }

    public static class ClearDiskCacheRunnable implements Runnable {

        public Context context;

        public ClearDiskCacheRunnable(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            if (context != null) {
                Glide.get(context).clearDiskCache();
                // Dropping the context after one run means the runnable no longer holds it, and
                // any further run does nothing.
                context = null;
            }
        }
    }

}
