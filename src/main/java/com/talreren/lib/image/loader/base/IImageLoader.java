/*
 * Builder-style image-loading contract: each setup call, such as choosing the source, context,
 * size, shape, placeholders, caching or a listener, returns an IImageLoader so calls can be
 * chained. One of the void into() methods ends the chain by naming where the result goes: an
 * ImageView or one of two bitmap target types. Implementations come from
 * IImageLoaderStrategy.newLoader().
 */
package com.talreren.lib.image.loader.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;

import com.talreren.lib.image.loader.target.BitmapTarget;
import com.talreren.lib.image.loader.target.SimpleBitmapTarget;

import java.io.File;

public interface IImageLoader {

    IImageLoader asBitmap();

    IImageLoader thumbnail(float sizeMultiplier);

    IImageLoader load(Uri uri);

    IImageLoader placeholder(@DrawableRes int resourceId);

    IImageLoader placeholder(Drawable drawable);

    IImageLoader error(@DrawableRes int resourceId);

    IImageLoader load(File file);

    IImageLoader load(String imageUrl);

    IImageLoader with(Context context);

    IImageLoader with(Fragment fragment);

    IImageLoader with(Activity activity);

    IImageLoader override(int imageWidth, int imageHeight);

    IImageLoader resize(int width, int height);

    IImageLoader withApplicationContext();

    IImageLoader roundCorner(int radius);

    IImageLoader roundedCorners(int radius);

    IImageLoader listener(ImageLoaderListener imageLoaderListener);

    IImageLoader setPadding(int left, int top, int right, int bottom);

    IImageLoader dontAnimate();

    IImageLoader timeout(int timeout);

    IImageLoader cacheOnDisk();

    /**
     * Returns void, so it cannot be chained further and must be the last call on a builder.
     */
    void into(ImageView target);

    void into(BitmapTarget bitmapTarget);

    void into(SimpleBitmapTarget simpleBitmapTarget);

    IImageLoader fitCenter();

    IImageLoader circleCrop();

    IImageLoader centerCrop();

    /***
     *
     * @param radius 图片圆角(单位:PX)
     */
    IImageLoader radius(int radius);

    IImageLoader quality(int quality);

    IImageLoader fallback(int resourceId);

    IImageLoader errorRes(int resId);
}
