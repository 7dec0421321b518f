package com.talreren.lib.image.loader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.talreren.lib.image.loader.base.IImageLoader;
import com.talreren.lib.image.loader.base.IImageLoaderStrategy;
import com.talreren.lib.image.loader.integration.glide.GlideImageLoaderStrategy;

/**
 * Entry point of the image loader: every call hands out a fresh request builder from the Glide
 * strategy, and pause/resume stop and restart the requests bound to a context.
 */
public class ZAImageLoader {

    public static final IImageLoaderStrategy strategy = new GlideImageLoaderStrategy();

    public static IImageLoader getLoader() {
        return strategy.newLoader();
    }

    public static IImageLoader get() {
        return getLoader();
    }

    public static IImageLoader getInstance() {
        return getLoader();
    }

    public static void pause(Context context) {
        Glide.with(context).pauseRequests();
    }

    public static void resume(Context context) {
        Glide.with(context).resumeRequests();
    }
}
