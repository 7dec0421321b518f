package io.zego.wrapper.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.SurfaceView;

/**
 * Render view for Zego video, drawn clipped to a rounded rectangle.
 */
public class SimpleRoundSurfaceView extends SurfaceView {
    public float[] mClipRadius;
    public Path mPath = new Path();

    public SimpleRoundSurfaceView(Context context) {
        super(context);
    }

    /**
     * Null turns clipping off; otherwise an x/y radius pair for each corner (8 values).
     */
    public void setClipRadius(float[] radius) {
        mClipRadius = radius;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mClipRadius != null) {
            mPath.reset();
            mPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), mClipRadius, Path.Direction.CCW);
            canvas.clipPath(mPath);
        }
        super.draw(canvas);
    }
}
