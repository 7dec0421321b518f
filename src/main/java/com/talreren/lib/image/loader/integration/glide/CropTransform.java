/*
 * Glide bitmap transformation that draws the source image into an ARGB_8888 bitmap of exactly the
 * requested output size. Depending on cropType, the image is either stretched to fill that size or
 * scaled to cover it and anchored to one edge or the center. transform takes the output bitmap
 * from the pool captured at construction and hands it to one drawing routine. Each edge routine
 * switches to the center crop when the source's orientation does not suit its axis. The cache key,
 * equals and hashCode are all derived from the fixed ID plus cropType, so instances of the same
 * type share cached results.
 */
package com.talreren.lib.image.loader.integration.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class CropTransform extends BitmapTransformation {

    public static final int CROP_LEFT = 1;
    public static final int CROP_TOP = 2;
    public static final int CROP_RIGHT = 3;
    public static final int CROP_BOTTOM = 4;
    public static final int CROP_CENTER = 5;
    public static final int CROP_STRETCH = 7;

    /**
     * Lint uses this to check that only these constants are passed where CropType is declared;
     * SOURCE retention means the annotation is gone after compilation.
     */
    @IntDef(value = {CROP_LEFT, CROP_TOP, CROP_RIGHT, CROP_BOTTOM, CROP_CENTER, CROP_STRETCH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CropType {
    }

    /**
     * ID's bytes, in Glide's key charset, and cropType are what go into the disk cache key.
     */
    private static final String ID = "com.talreren.lib.image.loader.integration.glide.CropTransform";
    /**
     * Encoded once when the class loads, so each updateDiskCacheKey call reuses the same bytes.
     */
    public static final byte[] idBytes = ID.getBytes(Key.CHARSET);

    /**
     * Set from Glide's shared pool in the constructor; transform takes its output bitmap from
     * here.
     */
    public BitmapPool bitmapPool;
    /**
     * crop type
     * <ul>
     * <li>{@link #CROP_LEFT}</li>
     * <li>{@link #CROP_TOP}</li>
     * <li>{@link #CROP_RIGHT}</li>
     * <li>{@link #CROP_BOTTOM}</li>
     * <li>{@link #CROP_CENTER}</li>
     * <li>{@link #CROP_STRETCH}</li>
     * </ul>
     */
    public int cropType;

    /**
     * The Context is used only to reach Glide's shared bitmap pool. cropType is not checked here,
     * so a value outside CropType reaches transform unchanged.
     */
    public CropTransform(Context context, @CropType int cropType) {
        super();
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.cropType = cropType;
    }


    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(idBytes);
        // Appends cropType as four big-endian bytes; for example, CROP_TOP adds 00 00 00 02, so
        // each crop type gets its own disk cache entry.
        messageDigest.update(ByteBuffer.allocate(4).putInt(cropType).array());
    }

    @Override
    public boolean equals(Object obj) {
        // Only cropType is compared, matching the cache key, so Glide treats two instances of the
        // same type as the same transformation.
        return (obj instanceof CropTransform)
                && ((CropTransform) obj).cropType == this.cropType;
    }

    @Override
    public int hashCode() {
        // Combines the same two inputs as equals, so equal instances always hash alike.
        return ID.hashCode() + this.cropType;
    }

    /**
     * @param pool      A pool that can be used to obtain and return intermediate {@link Bitmap}s used
     *                  in this transformation. This is an optimization and is not required.
     * @param originBitmap        The {@link Bitmap} to transform.
     * @param outWidth    The ideal width of the transformed {@link Bitmap} (the transformed width does not need to match
     *                  exactly).
     * @param outHeight The ideal height of the transformed {@link Bitmap} (the transformed height does not need to
     *                  match exactly).
     * @return a Bitmap that's been transformed
     */
    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap originBitmap, int outWidth, int outHeight) {
        // The output is sized exactly to outWidth by outHeight; every routine below draws into it,
        // and it is what transform returns.
        Bitmap bitmap = bitmapPool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);

        // There is no default branch: an unknown cropType returns the pool bitmap with nothing
        // drawn into it.
        switch (cropType) {
            case CROP_LEFT:
                cropLeft(originBitmap, bitmap, outWidth, outHeight);
                break;
            case CROP_TOP:
                cropTop(originBitmap, bitmap, outWidth, outHeight);
                break;
            case CROP_RIGHT:
                cropRight(originBitmap, bitmap, outWidth, outHeight);
                break;
            case CROP_BOTTOM:
                cropBottom(originBitmap, bitmap, outWidth, outHeight);
                break;
            case CROP_CENTER:
                cropCenter(originBitmap, bitmap, outWidth, outHeight);
                break;
            case CROP_STRETCH:
                stretch(originBitmap, bitmap, outWidth, outHeight);
                break;
        }
        return bitmap;
    }

    public final Bitmap stretch(Bitmap bitmap, Bitmap recycled, int width, int height) {
        // Each axis is scaled separately, so the aspect ratio is not kept. For example, 200x100
        // drawn into 100x100 gives sx 0.5 and sy 1.0, squeezing the width only.
        float sx = (float) width / bitmap.getWidth();
        float sy = (float) height / bitmap.getHeight();

        Matrix m = new Matrix();
        m.setScale(sx, sy);

        // Copies the source's hasAlpha flag onto the output so both bitmaps treat transparency the
        // same way.
        TransformationUtils.setAlpha(bitmap, recycled);
        Canvas canvas = new Canvas(recycled);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(bitmap, m, paint);
        // Detaches the output bitmap from the canvas once drawing is finished.
        canvas.setBitmap(null);
        return recycled;
    }

    /**
     * 居中裁剪
     *
     * @param bitmap  源Bitmap
     * @param width   当前裁剪的宽度
     * @param height  当前裁剪的高度
     */
    public final Bitmap cropCenter(Bitmap bitmap, Bitmap recycled, int width, int height) {
        // The larger ratio makes the scaled image cover both target dimensions, and the overflow
        // is split evenly. For example, a 400x200 source into 100x100 gives scale max(0.25, 0.5) =
        // 0.5, so 200x100 at left -50: the rect is (-50, 0, 150, 100), trimming 50px from each
        // side.
        float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        float scaledWidth = scale * bitmap.getWidth();
        float scaledHeight = scale * bitmap.getHeight();
        float left = (width - scaledWidth) / 2;
        float top = (height - scaledHeight) / 2;
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
        Canvas canvas = new Canvas(recycled);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // A null source rect draws the whole bitmap into targetRect, and whatever falls outside
        // the canvas is clipped away; that clipping is the crop.
        canvas.drawBitmap(bitmap, null, targetRect, null);
        canvas.setBitmap(null);
        return recycled;
    }

    /**
     * 靠左裁剪
     *
     * @param bitmap  源Bitmap
     * @param width   当前裁剪的宽度
     * @param height  当前裁剪的高度
     */
    public final Bitmap cropLeft(Bitmap bitmap, Bitmap recycled, int width, int height) {
        // A portrait source uses the center crop. Otherwise only the horizontal overflow is
        // anchored left; any vertical overflow stays centered.
        if (bitmap.getWidth() < bitmap.getHeight()) {
            return cropCenter(bitmap, recycled, width, height);
        }
        float scale = Math.max((float) width / bitmap.getWidth(), height / (float) bitmap.getHeight());
        float scaledWidth = scale * bitmap.getWidth();
        float scaledHeight = scale * bitmap.getHeight();
        // For example, 400x200 into 100x100 scales to 200x100 at rect (0, 0, 200, 100), keeping
        // the left half.
        float left = 0;
        float top = (height - scaledHeight) / 2;

        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
        Canvas canvas = new Canvas(recycled);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(bitmap, null, targetRect, null);
        canvas.setBitmap(null);
        return recycled;
    }

    /**
     * 靠右裁剪
     *
     * @param bitmap  源Bitmap
     * @param width   当前裁剪的宽度
     * @param height  当前裁剪的高度
     */
    public final Bitmap cropRight(Bitmap bitmap, Bitmap recycled, int width, int height) {
        if (bitmap.getWidth() < bitmap.getHeight()) {
            return cropCenter(bitmap, recycled, width, height);
        }
        float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        float scaledWidth = scale * bitmap.getWidth();
        float scaledHeight = scale * bitmap.getHeight();
        // Aligns the right edge of the scaled image with the canvas edge. For example, 400x200
        // into 100x100 gives left = 100 - 200 = -100, keeping the right half.
        float left = width - scaledWidth;
        float top = (height - scaledHeight) / 2;
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
        Canvas canvas = new Canvas(recycled);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(bitmap, null, targetRect, null);
        canvas.setBitmap(null);
        return recycled;
    }

    /**
     * 靠上裁剪
     *
     * @param bitmap  源Bitmap
     * @param width   当前裁剪的宽度
     * @param height  当前裁剪的高度
     */
    public final Bitmap cropTop(Bitmap bitmap, Bitmap recycled, int width, int height) {
        // A landscape source uses the center crop; a square source stays on this path.
        if (bitmap.getWidth() > bitmap.getHeight()) {
            return cropCenter(bitmap, recycled, width, height);
        }
        float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        float scaledWidth = scale * bitmap.getWidth();
        float scaledHeight = scale * bitmap.getHeight();
        float left = (width - scaledWidth) / 2;
        // For example, 200x400 into 100x100 scales to 100x200 at rect (0, 0, 100, 200), keeping
        // the top half.
        float top = 0;
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
        Canvas canvas = new Canvas(recycled);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(bitmap, null, targetRect, paint);
        canvas.setBitmap(null);
        return recycled;
    }

    /**
     * 靠下裁剪
     *
     * @param bitmap  源Bitmap
     * @param width   当前裁剪的宽度
     * @param height  当前裁剪的高度
     */
    public final Bitmap cropBottom(Bitmap bitmap, Bitmap recycled, int width, int height) {
        if (bitmap.getWidth() > bitmap.getHeight()) {
            return cropCenter(bitmap, recycled, width, height);
        }
        float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        float scaledWidth = scale * bitmap.getWidth();
        float scaledHeight = scale * bitmap.getHeight();
        float left = (width - scaledWidth) / 2;
        // Aligns the bottom edge of the scaled image with the canvas bottom. For example, 200x400
        // into 100x100 gives top = 100 - 200 = -100, keeping the bottom half.
        float top = height - scaledHeight;
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
        Canvas canvas = new Canvas(recycled);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(bitmap, null, targetRect, paint);
        canvas.setBitmap(null);
        return recycled;
    }
}
