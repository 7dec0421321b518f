/*
 * Opens the media picker with fixed presets for images, videos or a mix of both. Each method
 * starts from Matisse.from on an Activity or Fragment, calls choose with a set of MIME types, then
 * runs a chain of SelectionCreator calls that ends with the request code. Every preset reads the
 * shared themeRes field and passes on the result of isCaptureEnabled. The video and mixed presets
 * swap a null filter argument for a fixed default.
 */
package com.talreren.album;

import android.app.Activity;

import androidx.annotation.StyleRes;
import androidx.fragment.app.Fragment;

import com.talreren.album.engine.impl.FrescoEngine;
import com.talreren.album.filter.Filter;
import com.talreren.album.filter.GifSizeFilter;
import com.talreren.album.filter.VideoFilter;
import com.talreren.album.internal.entity.CaptureStrategy;

public class MatisseUtils {

    /**
     * Mutable static read at the start of every chain, so assigning it changes the theme of every
     * picker opened after the assignment, from any caller.
     */
    @StyleRes
    public static int themeRes = R.style.Matisse_Zhihu;

    /**
     * Single-selection image picker: forwards to startImagePicker with maxCount fixed at 1,
     * keeping the same types, filter and grid settings.
     */
    public static void openImagePicker(Activity act, int reqCode,
                                       boolean enableOrigin, CaptureStrategy strategy) {
        startImagePicker(act, reqCode, 1,
                enableOrigin, strategy);
    }

    /**
     * Same as openImagePicker but the caller's maxCount goes straight to c(maxCount) in
     * startImagePicker, with no check here.
     */
    public static void openImagePickerWithCount(Activity act, int reqCode, int maxCount,
                                                boolean enableOrigin, CaptureStrategy strategy) {
        startImagePicker(act, reqCode, maxCount,
                enableOrigin, strategy);
    }

    /**
     * Fragment counterparts of the two image helpers above, forwarding to the Fragment overload of
     * startImagePicker.
     */
    public static void openImagePicker(Fragment act, int reqCode,
                                       boolean enableOrigin, CaptureStrategy strategy) {
        startImagePicker(act, reqCode, 1,
                enableOrigin, strategy);
    }

    public static void openImagePickerWithCount(Fragment act, int reqCode, int maxCount,
                                                boolean enableOrigin, CaptureStrategy strategy) {
        startImagePicker(act, reqCode, maxCount,
                enableOrigin, strategy);
    }

    /**
     * Video-only picker over MP4 and QuickTime. A null filter becomes new VideoFilter(5, 300), and
     * a supplied one is used as is. The grid size comes from the grid_expected_size dimension,
     * converted to pixels by getDimensionPixelSize.
     */
    public static void openVideoPicker(Activity act, int reqCode, Filter filter,
                                       boolean enableOrigin, CaptureStrategy strategy) {
        filter = filter == null ? new VideoFilter(5, 300) : filter;

        Matisse.from(act)
                .choose(MimeType.a(MimeType.MP4, MimeType.QUICKTIME))
                .e(themeRes)
                .a(isCaptureEnabled(enableOrigin, strategy))
                .a(strategy)
                .c(1)
                .c(true)
                .d(false)
                .a(filter)
                .b(act.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .d(1)
                .a(0.85f)
                .a(new FrescoEngine())
                .a(reqCode);
    }

    /**
     * Same chain as the Activity overload. Fragment.getResources throws IllegalStateException when
     * the fragment is not attached, so call this only while it is attached.
     */
    public static void openVideoPicker(Fragment act, int reqCode, Filter filter,
                                       boolean enableOrigin, CaptureStrategy strategy) {
        filter = filter == null ? new VideoFilter(5, 300)
                : filter;
        Matisse.from(act)
                .choose(MimeType.a(MimeType.MP4, MimeType.QUICKTIME))
                .e(themeRes)
                .a(isCaptureEnabled(enableOrigin, strategy))
                .a(strategy)
                .c(1)
                .c(true)
                .d(false)
                .a(filter)
                .b(act.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .d(1)
                .a(0.85f)
                .a(new FrescoEngine())
                .a(reqCode);
    }

    /**
     * Picker over PNG, JPEG, HEIC, HEIF, MP4 and QuickTime. The explicit true given to choose is
     * the value the one-argument choose passes anyway. Each filter defaults on its own when null,
     * so a caller that passes only an image filter still gets the default VideoFilter. The
     * listener is set just before the final a(reqCode).
     */
    public static void openMixedPicker(Activity act, int reqCode, int countable,
                                       int maxCount, OnSelectResultListener listener,
                                       Filter imageFilter, Filter videoFilter,
                                       boolean enableOrigin, CaptureStrategy strategy) {
        if (imageFilter == null) {
            imageFilter = new GifSizeFilter(100, 100, 10485760);
        }

        if (videoFilter == null) {
            videoFilter = new VideoFilter(5, 300);
        }

        Matisse.from(act)
                .choose(MimeType.a(MimeType.PNG, MimeType.JPEG, MimeType.HEIC, MimeType.HEIF, MimeType.MP4,
                        MimeType.QUICKTIME), true)
                .e(themeRes)
                .b(true)
                .a(isCaptureEnabled(enableOrigin, strategy))
                .a(strategy)
                .a(countable, maxCount)
                .d(false)
                .c(true)
                .a(imageFilter)
                .a(videoFilter)
                .b(act.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .d(1)
                .a(0.85f)
                .a(new FrescoEngine())
                .a(listener)
                .a(reqCode);
    }

    /**
     * Makes the same calls as the Activity overload, but here b(true) comes after a(strategy)
     * rather than before a(isCaptureEnabled(...)).
     */
    public static void openMixedPicker(Fragment act, int reqCode, int countable,
                                       int maxCount, OnSelectResultListener listener,
                                       Filter imageFilter, Filter videoFilter,
                                       boolean enableOrigin, CaptureStrategy strategy) {
        if (imageFilter == null) {
            imageFilter = new GifSizeFilter(100, 100, 10485760);
        }

        if (videoFilter == null) {
            videoFilter = new VideoFilter(5, 300);
        }

        Matisse.from(act)
                .choose(MimeType.a(MimeType.PNG, MimeType.JPEG, MimeType.HEIC, MimeType.HEIF, MimeType.MP4,
                        MimeType.QUICKTIME), true)
                .e(themeRes)
                .a(isCaptureEnabled(enableOrigin, strategy))
                .a(strategy)
                .b(true)
                .a(countable, maxCount)
                .d(false)
                .c(true)
                .a(imageFilter)
                .a(videoFilter)
                .b(act.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .d(1)
                .a(0.85f)
                .a(new FrescoEngine())
                .a(listener)
                .a(reqCode);
    }

    /**
     * True only when enableOrigin is true and strategy is non-null: (true, null) gives false,
     * (true, strategy) gives true, (false, strategy) gives false. Every caller still passes the
     * same strategy, possibly null, to a(strategy).
     */
    public static boolean isCaptureEnabled(boolean enableOrigin, CaptureStrategy strategy) {
        return enableOrigin && strategy != null;
    }

    /**
     * Image-only chain over JPEG, PNG, HEIC and HEIF. maxCount goes to c(maxCount), and each call
     * builds a fresh GifSizeFilter rather than sharing one.
     */
    public static void startImagePicker(Activity act, int reqCode, int maxCount,
                                         boolean enableOrigin, CaptureStrategy strategy) {
        Matisse.from(act)
                .choose(MimeType.a(MimeType.JPEG, MimeType.PNG, MimeType.HEIC, MimeType.HEIF))
                .e(themeRes)
                .a(isCaptureEnabled(enableOrigin, strategy))
                .a(strategy)
                .b(true)
                .c(true)
                .c(maxCount)
                .a(new GifSizeFilter(100, 100,
                        10485760))
                .b(act.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .d(1)
                .a(0.85f)
                .a(new FrescoEngine())
                .a(reqCode);
    }

    /**
     * Fragment counterpart of the method above; the fragment must be attached for getResources to
     * succeed.
     */
    public static void startImagePicker(Fragment act, int reqCode, int maxCount,
                                         boolean enableOrigin, CaptureStrategy strategy) {
        Matisse.from(act)
                .choose(MimeType.a(MimeType.JPEG, MimeType.PNG, MimeType.HEIC, MimeType.HEIF))
                .e(themeRes)
                .a(isCaptureEnabled(enableOrigin, strategy))
                .a(strategy)
                .b(true)
                .c(true)
                .c(maxCount)
                .a(new GifSizeFilter(100, 100,
                        10485760))
                .b(act.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .d(1)
                .a(0.85f)
                .a(new FrescoEngine())
                .a(reqCode);
    }
}
