package com.talreren.lib.image.loader.base;

import android.content.Context;

/**
 * Lifecycle pair: setup and teardown each take the Context the strategy works with.
 */
public interface IImageLoaderBaseStrategy {
    /**
     * setup IImageLoader with certain strategy
     *
     * @param context context
     */
    void setup(Context context);

    /**
     * teardown IImageLoader with certain strategy
     *
     * @param context context
     */
    void teardown(Context context);
}
