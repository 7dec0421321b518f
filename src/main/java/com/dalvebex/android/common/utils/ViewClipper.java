/*
 * Removes the parts of a view's drawing that fall inside a clip path, typically the four corners
 * outside a rounded rectangle. Call beginClip before drawing the content and clearOutside after,
 * on the same canvas. saveCount is one field, so nested begin calls overwrite it. In clip-path
 * mode the path area is excluded from the canvas clip. In the default layer mode, the content is
 * drawn into a full-canvas layer, the path area is cleared with a CLEAR paint, and the layer is
 * composited back on restore. With no path set, both calls do nothing.
 */
package com.dalvebex.android.common.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;

/**
 * 抠图裁剪工具
 */
public class ViewClipper {
    public boolean useClipPath;
    public Paint clearPaint;
    public Path clipPath;
    /**
     * Holds the value from save or saveLayer so that clearOutside can restore exactly that level.
     */
    public int saveCount;

    public ViewClipper(boolean useClipPath) {
        this.useClipPath = useClipPath;
    }

    public ViewClipper() {
        this(false);
    }

    public final void ensurePaint() {
        if (clearPaint == null) {
            // CLEAR mode zeroes the covered pixels whatever the paint color is. Anti-aliasing
            // softens the curved edges.
            clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            clearPaint.setColor(0);
            clearPaint.setXfermode(
                    new PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            );
        }
    }

    public void beginClip(Canvas canvas) {
        if (clipPath == null) return;

        if (useClipPath) {
            saveCount = canvas.save();
            // DIFFERENCE subtracts the path from the current clip, so later drawing never reaches
            // the path area.
            canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        } else {
            // The offscreen layer gives the CLEAR paint transparent pixels to punch through,
            // instead of clearing the window beneath.
            saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        }
    }

    public void clearOutside(Canvas canvas) {
        if (clipPath == null) return;

        ensurePaint();
        if (!useClipPath) {
            // Only layer mode needs to erase; in clip mode nothing was drawn inside the path.
            canvas.drawPath(clipPath, clearPaint);
        }
        // Pops the save or layer from beginClip. In layer mode this composites the cleared layer
        // back.
        canvas.restoreToCount(saveCount);
    }

    public Path getClipPath() {
        return clipPath;
    }

    public void setClipPath(Path clipPath) {
        this.clipPath = clipPath;
    }

    /**
     * Expands one radius into the eight-value form (x and y for each corner) and delegates.
     */
    public static void setRoundRectClip(ViewClipper clipper, int l, int t, int r, int b, float radius) {
        float[] radii = new float[]{
                radius, radius,
                radius, radius,
                radius, radius,
                radius, radius
        };
        setRoundRectClip(clipper, l, t, r, b, radii);
    }

    public static void setRoundRectClip(ViewClipper clipper, int l, int t, int r, int b, float[] radii) {
        // The path is built only once, so a later call with new bounds is ignored while a path is
        // set.
        if (clipper == null || clipper.getClipPath() != null) return;

        RectF rectF = new RectF(l, t, r, b);
        Path clipPath = new Path();
        // The rectangle plus the rounded rectangle with EVEN_ODD fill leaves only the area inside
        // the rectangle but outside the rounded corners.
        clipPath.addRect(rectF, Path.Direction.CW);
        // Four to seven values are read as one radius per corner. In Path order these are
        // top-left, top-right, bottom-right, bottom-left, and each is used for both x and y.
        if (radii.length >= 4 && radii.length < 8) {
            radii = new float[] {
                    radii[0], radii[0],
                    radii[1], radii[1],
                    radii[2], radii[2],
                    radii[3], radii[3],
            };
        }
        clipPath.addRoundRect(rectF, radii, Path.Direction.CW);
        clipPath.setFillType(Path.FillType.EVEN_ODD);
        clipper.setClipPath(clipPath);
    }
}
