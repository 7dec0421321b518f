package com.talreren.album;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.talreren.album.engine.ImageEngine;
import com.talreren.album.filter.Filter;
import com.talreren.album.internal.entity.CaptureStrategy;
import com.talreren.album.internal.entity.SelectionSpec;
import com.talreren.album.ui.MatisseActivity;

import java.util.Set;

/**
 * Collects the settings of one picker and opens it with a(requestCode).
 */
public final class SelectionCreator {

    public final Matisse matisse;
    public final SelectionSpec spec;

    public SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        this.matisse = matisse;
        spec = new SelectionSpec();
        spec.mimeTypes = mimeTypes;
        spec.mediaTypeExclusive = mediaTypeExclusive;
        SelectionSpec.current = spec;
    }

    /** Theme of the picker. */
    public SelectionCreator e(int themeId) {
        spec.themeId = themeId;
        return this;
    }

    /** Whether the picker offers taking a photo. */
    public SelectionCreator a(boolean capture) {
        spec.capture = capture;
        return this;
    }

    public SelectionCreator a(CaptureStrategy captureStrategy) {
        spec.captureStrategy = captureStrategy;
        return this;
    }

    /** Whether picked items show their order number instead of a check mark. */
    public SelectionCreator b(boolean countable) {
        spec.countable = countable;
        return this;
    }

    public SelectionCreator c(boolean autoHideToolbar) {
        spec.autoHideToolbar = autoHideToolbar;
        return this;
    }

    public SelectionCreator d(boolean originalable) {
        spec.originalable = originalable;
        return this;
    }

    /** How many items may be picked in all. */
    public SelectionCreator c(int maxSelectable) {
        spec.maxSelectable = maxSelectable;
        return this;
    }

    /** How many pictures and how many videos may be picked. */
    public SelectionCreator a(int maxImageSelectable, int maxVideoSelectable) {
        spec.maxImageSelectable = maxImageSelectable;
        spec.maxVideoSelectable = maxVideoSelectable;
        return this;
    }

    public SelectionCreator a(Filter filter) {
        spec.filters.add(filter);
        return this;
    }

    /** Wished size of a grid cell in px. */
    public SelectionCreator b(int gridExpectedSize) {
        spec.gridExpectedSize = gridExpectedSize;
        return this;
    }

    /** Screen orientation of the picker. */
    public SelectionCreator d(int orientation) {
        spec.orientation = orientation;
        return this;
    }

    public SelectionCreator a(float thumbnailScale) {
        spec.thumbnailScale = thumbnailScale;
        return this;
    }

    public SelectionCreator a(ImageEngine imageEngine) {
        spec.imageEngine = imageEngine;
        return this;
    }

    public SelectionCreator a(OnSelectResultListener listener) {
        spec.onSelectResultListener = listener;
        return this;
    }

    /**
     * Opens the picker; the selection comes back to onActivityResult with requestCode.
     */
    public void a(int requestCode) {
        Activity activity = matisse.getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MatisseActivity.class);
        Fragment fragment = matisse.getFragment();
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
