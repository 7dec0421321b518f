/*
 * Adapts a Glide drawable target to a BitmapTarget. A BitmapDrawable result is unwrapped, and its
 * Bitmap goes to both onResourceReady overloads, first with the stored imageView and then without
 * it. A failure reaches the target as a generic Exception.
 */
package com.talreren.lib.image.loader.integration.glide;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talreren.lib.image.loader.target.BitmapTarget;

public class GlideBitmapTarget extends SimpleTarget<Drawable> {
    public ImageView imageView;
    public BitmapTarget target;

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        // Both public fields must be assigned before Glide delivers a result. Other drawable
        // types, such as a GifDrawable, produce no callback.
        if (resource instanceof BitmapDrawable) {
            this.target.onResourceReady(this.imageView, ((BitmapDrawable) resource).getBitmap());
            this.target.onResourceReady(((BitmapDrawable) resource).getBitmap());
        }

    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        //失败回调
        this.target.onLoadFailed(new Exception("load failed"));
    }
}
