// Stand-in for me.yintaibing:universaldrawable (not served): a drawable of one shape (rectangle with
// corner radii, capsule, circle) filled with a colour, a two-colour gradient or a bitmap, with an
// optional stroke and an optional Clipper that cuts a path out of it. The setters carry the library's
// names.
package me.yintaibing.universaldrawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import me.yintaibing.universaldrawable.util.Attributes;
import me.yintaibing.universaldrawable.util.Clipper;

public class UniversalDrawable extends Drawable {
    public final Attributes attrs = new Attributes();
    public Clipper clipper;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int alpha = 255;

    /** Shape: 1 rectangle, 2 capsule, 3 circle. */
    public UniversalDrawable shape(int shape) {
        attrs.shape = shape;
        return this;
    }

    /** Fill: 1 solid colour, 2 gradient, 4 bitmap. */
    public UniversalDrawable fillMode(int fillMode) {
        attrs.fillMode = fillMode;
        return this;
    }

    public UniversalDrawable colorFill(int solidColor) {
        attrs.solidColor = solidColor;
        return this;
    }

    public UniversalDrawable colorFill(Context context, int solidColorRes) {
        return colorFill(ContextCompat.getColor(context, solidColorRes));
    }

    public UniversalDrawable colorGradient(int startColor, int endColor) {
        attrs.gradientStartColor = startColor;
        attrs.gradientEndColor = endColor;
        return this;
    }

    public UniversalDrawable colorGradient(Context context, int startColorRes, int endColorRes) {
        return colorGradient(ContextCompat.getColor(context, startColorRes), ContextCompat.getColor(context, endColorRes));
    }

    /** Gradient direction: 0 left to right, 1 top to bottom, 2 top-left to bottom-right. */
    public UniversalDrawable linearGradientOrientation(int orientation) {
        attrs.gradientOrientation = orientation;
        return this;
    }

    public UniversalDrawable colorStroke(int strokeColor) {
        attrs.strokeColor = strokeColor;
        return this;
    }

    public UniversalDrawable colorStroke(Context context, int strokeColorRes) {
        return colorStroke(ContextCompat.getColor(context, strokeColorRes));
    }

    public UniversalDrawable strokeWidth(int strokeWidthPx) {
        attrs.strokeWidth = strokeWidthPx;
        return this;
    }

    public UniversalDrawable strokeWidth(Context context, float strokeWidthDp) {
        attrs.strokeWidth = dp(context, strokeWidthDp);
        return this;
    }

    public UniversalDrawable radius(int radiusPx) {
        return radius(radiusPx, radiusPx, radiusPx, radiusPx);
    }

    public UniversalDrawable radius(Context context, float radiusDp) {
        float r = dp(context, radiusDp);
        attrs.radii[0] = attrs.radii[1] = attrs.radii[2] = attrs.radii[3] = r;
        return this;
    }

    public UniversalDrawable radius(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        attrs.radii[0] = topLeft;
        attrs.radii[1] = topRight;
        attrs.radii[2] = bottomRight;
        attrs.radii[3] = bottomLeft;
        return this;
    }

    public UniversalDrawable radius(Context context, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        attrs.radii[0] = dp(context, topLeft);
        attrs.radii[1] = dp(context, topRight);
        attrs.radii[2] = dp(context, bottomRight);
        attrs.radii[3] = dp(context, bottomLeft);
        return this;
    }

    public UniversalDrawable bitmap(Resources resources, Bitmap bitmap) {
        attrs.bitmap = bitmap;
        return this;
    }

    public UniversalDrawable clip(Clipper clipper) {
        this.clipper = clipper;
        return this;
    }

    /** Sets this drawable as the view's background. */
    public void asBackground(View view) {
        if (view != null) view.setBackground(this);
    }

    /** Sets this drawable as the view's foreground (drawn over its content). */
    public void asForeground(View view) {
        if (view != null) view.setForeground(this);
    }

    static float dp(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    Path shapePath(RectF r) {
        Path path = new Path();
        if (attrs.shape == Attributes.SHAPE_CIRCLE) {
            path.addCircle(r.centerX(), r.centerY(), Math.min(r.width(), r.height()) / 2f, Path.Direction.CW);
        } else if (attrs.shape == Attributes.SHAPE_CAPSULE) {
            float radius = Math.min(r.width(), r.height()) / 2f;
            path.addRoundRect(r, radius, radius, Path.Direction.CW);
        } else {
            float[] rr = attrs.radii;
            path.addRoundRect(r, new float[]{rr[0], rr[0], rr[1], rr[1], rr[2], rr[2], rr[3], rr[3]}, Path.Direction.CW);
        }
        return path;
    }

    Shader fillShader(RectF r) {
        if (attrs.fillMode == Attributes.FILL_GRADIENT) {
            float x1 = r.right, y1 = r.top;
            if (attrs.gradientOrientation == Attributes.ORIENTATION_TOP_BOTTOM) {
                x1 = r.left;
                y1 = r.bottom;
            } else if (attrs.gradientOrientation == Attributes.ORIENTATION_TL_BR) {
                y1 = r.bottom;
            }
            return new LinearGradient(r.left, r.top, x1, y1,
                    attrs.gradientStartColor, attrs.gradientEndColor, Shader.TileMode.CLAMP);
        }
        if (attrs.fillMode == Attributes.FILL_BITMAP && attrs.bitmap != null) {
            BitmapShader shader = new BitmapShader(attrs.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix m = new Matrix();
            m.setRectToRect(new RectF(0, 0, attrs.bitmap.getWidth(), attrs.bitmap.getHeight()), r, Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(m);
            return shader;
        }
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        if (rect.isEmpty()) return;
        int save = canvas.save();
        if (clipper != null) {
            Path clip = new Path();
            clipper.buildClipPath(clip, new RectF(rect), attrs);
            canvas.clipOutPath(clip);
        }
        paint.setStyle(Paint.Style.FILL);
        Shader shader = fillShader(rect);
        paint.setShader(shader);
        setPaintColor(shader != null ? 0xFF000000 : attrs.solidColor);
        canvas.drawPath(shapePath(rect), paint);
        if (attrs.strokeWidth > 0) {
            float half = attrs.strokeWidth / 2f;
            RectF inner = new RectF(rect);
            inner.inset(half, half);
            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(attrs.strokeWidth);
            setPaintColor(attrs.strokeColor);
            canvas.drawPath(shapePath(inner), paint);
        }
        canvas.restoreToCount(save);
    }

    private void setPaintColor(int color) {
        paint.setColor(color);
        paint.setAlpha((color >>> 24) * alpha / 255);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
