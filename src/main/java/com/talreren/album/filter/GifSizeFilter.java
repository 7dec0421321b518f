package com.talreren.album.filter;

import android.content.Context;

import com.talreren.album.R;
import com.talreren.album.internal.entity.Item;

/**
 * Pictures must be at least minWidth x minHeight px (when the store knows the size) and weigh at
 * most maxSize bytes.
 */
public class GifSizeFilter extends Filter {

    public final int minWidth;
    public final int minHeight;
    public final int maxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSize) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSize;
    }

    @Override
    public boolean appliesTo(Item item) {
        return item.mimeType != null && !item.mimeType.isVideo();
    }

    @Override
    public String filter(Context context, Item item) {
        if (item.width > 0 && item.height > 0 && (item.width < minWidth || item.height < minHeight)) {
            return context.getString(R.string.album_image_too_small, minWidth, minHeight);
        }
        if (item.size > maxSize) {
            return context.getString(R.string.album_image_too_big, maxSize / 1024 / 1024);
        }
        return null;
    }
}
