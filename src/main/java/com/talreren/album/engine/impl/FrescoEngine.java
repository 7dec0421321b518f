package com.talreren.album.engine.impl;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.talreren.album.engine.ImageEngine;
import com.talreren.lib.image.loader.ZAImageLoader;

/**
 * Thumbnail engine of the picker: square thumbnails of resize px, through the app's image loader.
 */
public class FrescoEngine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri) {
        ZAImageLoader.getLoader().with(context).load(uri).override(resize, resize).cacheOnDisk().into(imageView);
    }
}
