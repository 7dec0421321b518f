package com.talreren.album.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Loads the grid thumbnails of the picker.
 */
public interface ImageEngine {
    void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri);
}
