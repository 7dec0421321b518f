/*
 * Strategy contract that adds loader creation and an init step to setup and teardown.
 */
package com.talreren.lib.image.loader.base;

import android.content.Context;

public interface IImageLoaderStrategy extends IImageLoaderBaseStrategy {
    /**
     * @return a IImageLoader
     */
    IImageLoader newLoader();

    void init(Context context);
}
