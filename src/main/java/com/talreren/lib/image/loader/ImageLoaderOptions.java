package com.talreren.lib.image.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.talreren.lib.image.loader.base.ImageLoaderListener;
import com.talreren.lib.image.loader.base.ImageLoaderWithInfoListener;

import java.io.File;

/**
 * The settings of one image request, collected by a Builder and read once when the request is
 * made. Unset ints are 0 (or -2 for the loop count), unset objects null.
 */
public class ImageLoaderOptions {

    public Context context;
    public Fragment fragment;
    public ImageView imageView;
    public Uri imageUri;
    public String tag;
    public int placeholderResId;
    public File file;
    public Uri uri;
    public int shapeType;
    public String url;
    public float ratio;
    public boolean crossFade;
    public int fallbackResId;
    public Drawable placeholder;
    public int loadingResId;
    public Drawable errorDrawable;
    public int width;
    public int height;
    public Blur blur;
    public int errorResId;
    public int cropType;
    public RoundCornerRadius cornerRadius;
    public ImageLoaderListener loadListener;
    public ImageLoaderWithInfoListener loadWithInfoListener;
    public int timeout = -2;
    public int quality;
    public boolean skipMemoryCache;

    public Context getContext() {
        return context;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public String getTag() {
        return tag;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public File getFile() {
        return file;
    }

    public Uri getUri() {
        return uri;
    }

    public int getShapeType() {
        return shapeType;
    }

    public String getUrl() {
        return url;
    }

    public float getRatio() {
        return ratio;
    }

    public boolean isCrossFade() {
        return crossFade;
    }

    public int getFallbackResId() {
        return fallbackResId;
    }

    public Drawable getPlaceholder() {
        return placeholder;
    }

    public int getLoadingResId() {
        return loadingResId;
    }

    public Drawable getErrorDrawable() {
        return errorDrawable;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Blur getBlur() {
        return blur;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public int getCropType() {
        return cropType;
    }

    public RoundCornerRadius getCornerRadius() {
        return cornerRadius;
    }

    public ImageLoaderListener getLoadListener() {
        return loadListener;
    }

    public ImageLoaderWithInfoListener getLoadWithInfoListener() {
        return loadWithInfoListener;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * Corner radii in px, clockwise from the top left.
     */
    public static class RoundCornerRadius {
        public int topLeft;
        public int topRight;
        public int bottomRight;
        public int bottomLeft;

        public RoundCornerRadius(int radius) {
            this(radius, radius, radius, radius);
        }

        public RoundCornerRadius(int topLeft, int topRight, int bottomRight, int bottomLeft) {
            this.topLeft = topLeft;
            this.topRight = topRight;
            this.bottomRight = bottomRight;
            this.bottomLeft = bottomLeft;
        }

        public int getTopLeft() {
            return topLeft;
        }

        public int getTopRight() {
            return topRight;
        }

        public int getBottomRight() {
            return bottomRight;
        }

        public int getBottomLeft() {
            return bottomLeft;
        }
    }

    /**
     * Gaussian blur: radius in px, the image is scaled down by scale first.
     */
    public static class Blur {
        public int radius;
        public float scale = 1;

        public Blur(int radius) {
            this.radius = radius;
        }
    }

    public static class Builder {
        public final ImageLoaderOptions options = new ImageLoaderOptions();

        public Builder setQuality(int quality) {
            options.quality = quality;
            return this;
        }

        public Builder setCrossFade(boolean crossFade) {
            options.crossFade = crossFade;
            return this;
        }

        public Builder setPlaceholderResId(int placeholderResId) {
            options.placeholderResId = placeholderResId;
            return this;
        }

        public Builder setErrorResId(int errorResId) {
            options.errorResId = errorResId;
            return this;
        }

        public Builder setFallbackResId(int fallbackResId) {
            options.fallbackResId = fallbackResId;
            return this;
        }

        public Builder enableSkipMemoryCache() {
            options.skipMemoryCache = true;
            return this;
        }

        public Builder setCropType(int cropType) {
            options.cropType = cropType;
            return this;
        }

        public Builder setCornerRadius(RoundCornerRadius cornerRadius) {
            options.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setBlur(Blur blur) {
            options.blur = blur;
            return this;
        }

        public Builder setContext(Context context) {
            options.context = context;
            return this;
        }

        public Builder setFragment(Fragment fragment) {
            options.fragment = fragment;
            return this;
        }

        public Builder setTag(String tag) {
            options.tag = tag;
            return this;
        }

        public Builder setFile(File file) {
            options.file = file;
            return this;
        }

        public Builder setImageUri(Uri imageUri) {
            options.imageUri = imageUri;
            return this;
        }

        public Builder setRatio(float ratio) {
            options.ratio = ratio;
            return this;
        }

        public Builder setPlaceholder(Drawable placeholder) {
            options.placeholder = placeholder;
            return this;
        }

        public Builder setLoadingResId(int loadingResId) {
            options.loadingResId = loadingResId;
            return this;
        }

        public Builder setLoadListener(ImageLoaderListener loadListener) {
            options.loadListener = loadListener;
            return this;
        }

        public Builder setSize(int width, int height) {
            options.width = width;
            options.height = height;
            return this;
        }

        public Builder setImageView(ImageView imageView) {
            options.imageView = imageView;
            return this;
        }

        public ImageLoaderOptions build() {
            return options;
        }
    }
}
