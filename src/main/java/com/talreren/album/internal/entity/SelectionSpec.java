package com.talreren.album.internal.entity;

import com.talreren.album.MimeType;
import com.talreren.album.OnSelectResultListener;
import com.talreren.album.engine.ImageEngine;
import com.talreren.album.filter.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * What the picker about to open offers and allows; filled by SelectionCreator, read by
 * MatisseActivity.
 */
public final class SelectionSpec {

    public static SelectionSpec current = new SelectionSpec();

    public Set<MimeType> mimeTypes;
    public boolean mediaTypeExclusive;
    public int themeId;
    public boolean countable;
    public boolean autoHideToolbar;
    public boolean originalable;
    public boolean capture;
    public CaptureStrategy captureStrategy;
    public int maxSelectable = 1;
    public int maxImageSelectable;
    public int maxVideoSelectable;
    public List<Filter> filters = new ArrayList<>();
    public int gridExpectedSize;
    public int orientation;
    public float thumbnailScale = 0.5f;
    public ImageEngine imageEngine;
    public OnSelectResultListener onSelectResultListener;

    /**
     * How many items of this type may be picked: the per-type limit when one is set, else the
     * overall one.
     */
    public int maxFor(MimeType type) {
        if (maxImageSelectable > 0 || maxVideoSelectable > 0) {
            return type.isVideo() ? maxVideoSelectable : maxImageSelectable;
        }
        return maxSelectable;
    }
}
