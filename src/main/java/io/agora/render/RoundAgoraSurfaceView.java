/*
 * Renders Agora video in a surface view clipped to a rounded rectangle when corner radii are set,
 * and unclipped otherwise. setClipRadius stores the radii, and each draw rebuilds the path from
 * the view's current size before the base drawing runs.
 */
package io.agora.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;

import io.agora.rtc.mediaio.AgoraSurfaceView;

public class RoundAgoraSurfaceView extends AgoraSurfaceView {
    public Path mPath;
    public float[] mClipRadius;
    public RectF rect;

    public RoundAgoraSurfaceView(Context context) {
        super(context);
    }

    /**
     * The array is stored by reference. Path.addRoundRect reads it as eight values, an x and y
     * radius per corner, so a shorter array makes draw throw.
     */
    public void setClipRadius(float[] radius) {
        mClipRadius = radius;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mClipRadius != null) {
            if (null == mPath) {
                mPath = new Path();
            } else {
                mPath.reset();
            }
            rect = new RectF(0, 0, getWidth(), getHeight());
            mPath.addRoundRect(rect, mClipRadius, Path.Direction.CCW);
            // From Android O on, the single-argument clipPath intersects with the current clip.
            // Older versions replace the clip with the path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canvas.clipPath(mPath);
            } else {
                canvas.clipPath(mPath, Region.Op.REPLACE);
            }
        }
        super.draw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onInitialize() {
        boolean result;
        try {
            result = super.onInitialize();
        } catch (Exception e) {
            return false;
        }
        return result;
    }

}
