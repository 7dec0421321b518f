package com.talreren.lib.image.loader.target;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Receives the decoded bitmap of a request, or the failure.
 */
public abstract class BitmapTarget {

    public abstract void onResourceReady(Bitmap bitmap);

    public void onResourceReady(ImageView imageView, Bitmap bitmap) {
    }

    public abstract void onLoadFailed(Exception e);
}
