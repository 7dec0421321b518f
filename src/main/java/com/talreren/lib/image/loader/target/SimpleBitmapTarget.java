package com.talreren.lib.image.loader.target;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Receives the decoded bitmap of a request; failures are not reported to it.
 */
public abstract class SimpleBitmapTarget {

    public abstract void onResourceReady(Bitmap bitmap);

    public void onResourceReady(ImageView imageView, Bitmap bitmap) {
    }
}
