/*
 * Adapts a Glide drawable target to a SimpleBitmapTarget. It unwraps a BitmapDrawable result and
 * passes its Bitmap to both onResourceReady overloads, first with the stored imageView and then
 * without it.
 */
package com.talreren.lib.image.loader.integration.glide;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talreren.lib.image.loader.target.SimpleBitmapTarget;

public class GlideSimpleBitmapTarget extends SimpleTarget<Drawable> {
    public ImageView imageView;
    public SimpleBitmapTarget target;

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        // Both fields must be set before a result arrives. Non-bitmap drawables are skipped.
        if (resource instanceof BitmapDrawable) {
            this.target.onResourceReady(this.imageView, ((BitmapDrawable) resource).getBitmap());
            this.target.onResourceReady(((BitmapDrawable) resource).getBitmap());
        }

    }

    /**
     * Failures are swallowed, so the target is never told that a load failed.
     */
    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        //失败回调

    }
}
