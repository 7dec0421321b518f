/*
 * Draws its image center-cropped into a circle, or a 10dp rounded rectangle when drawAsCircle is
 * false, by painting with a BitmapShader. It then strokes a border shaded by a horizontal
 * LinearGradient built from sweepColors. Every setImage* override turns the new image into a
 * Bitmap through toBitmap and calls rebuildShader. rebuildShader derives the paints, rects, radii
 * and gradient from the view size, then sets the crop matrix in updateShaderMatrix. onSizeChanged
 * repeats the rebuild because all of that depends on width and height, and onDraw uses the
 * prepared paints and radii.
 */
package com.dalvebex.android.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalvebex.android.common.BaseApplication;
import com.talreren.base.util.DensityUtils;

public class GradientCircleImageView extends AppCompatImageView {

    /**
     * The only allowed scale type: getScaleType always reports it and setScaleType throws for
     * anything else.
     */
    public static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
    public static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    /**
     * Computed when the class loads, so BaseApplication.getAppContext() must already return a
     * context by then.
     */
    public static final int DEFAULT_BORDER_WIDTH = DensityUtils.dp2px(
            BaseApplication.getAppContext(), 2);

    //是不是画圆
    public boolean drawAsCircle;
    /**
     * Recreated in each rebuildShader as a horizontal LinearGradient over sweepColors and set on
     * borderPaint.
     */
    public Shader sweepGradient;
    public int[] sweepColors;

    public final RectF viewRect = new RectF();
    public final RectF borderRect = new RectF();

    public final Matrix shaderMatrix = new Matrix();
    public final Paint imagePaint = new Paint();
    public final Paint borderPaint = new Paint();
    public final Paint backgroundPaint = new Paint();
    public final TextPaint flagTextPaint = new TextPaint();

    public int borderColor = Color.BLACK;
    public int borderWidth = DEFAULT_BORDER_WIDTH;

    /**
     * Set by every setImage* override; rebuildShader copies its width and height into bitmapWidth
     * and bitmapHeight for updateShaderMatrix.
     */
    public Bitmap bitmap;
    public BitmapShader bitmapShader;
    public int bitmapWidth;
    public int bitmapHeight;

    /**
     * radius is half the shorter view side and shapes the image; borderRadius is the same for
     * borderRect, which is inset 2.5 px.
     */
    public float radius;
    public float borderRadius;


    /**
     * initialized becomes true in initView at the end of each constructor; until then
     * rebuildShader only sets pendingSetup. If a superclass constructor sets an image,
     * rebuildShader runs before this class's field initializers have created the paints and rects,
     * and the deferral keeps it away from them. initView then replays the pending call.
     */
    public boolean initialized;
    public boolean pendingSetup;


    public GradientCircleImageView(Context context) {
        super(context);
        new Rect();
        drawAsCircle = true;
        sweepGradient = null;
        sweepColors = new int[]{
                Color.parseColor("#00000000"), Color.parseColor("#00000000")};

        initView();
    }

    public GradientCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * BitmapDrawable returns its own bitmap. Other drawables are drawn into a new ARGB_8888
     * bitmap. An intrinsic size of 0 or -1 falls back to a 2×2 bitmap, and only OutOfMemoryError is
     * caught here.
     */
    public final Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable
                    || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                        BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public final void initView() {
        // Calls super to bypass this class's setScaleType override.
        super.setScaleType(DEFAULT_SCALE_TYPE);
        initialized = true;

        if (pendingSetup) {
            rebuildShader();
            pendingSetup = false;
        }

    }

    /**
     * Returns without change when no bitmap is set. While the view has no size getWidth() is 0, so
     * the rects and radii come out empty or negative until onSizeChanged rebuilds them with the
     * real size.
     */
    public final void rebuildShader() {
        if (!initialized) {
            pendingSetup = true;
            return;
        }

        if (null == bitmap) {
            return;
        }

        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(bitmapShader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        borderRect.set(2.5f, 2.5f, getWidth() - 2.5f, getHeight() - 2.5f);
        borderRadius = Math.min(borderRect.height() / 2, borderRect.width() / 2);
        viewRect.set(0, 0, getWidth(), getHeight());
        radius = Math.min(viewRect.height() / 2, viewRect.width() / 2);

        backgroundPaint.setColor(0x66000000);
        backgroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        flagTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        flagTextPaint.setTextAlign(Paint.Align.CENTER);
        flagTextPaint.setColor(Color.WHITE);
        flagTextPaint.setTextSize(18 * getResources().getDisplayMetrics().density);

        // Null positions spread sweepColors evenly from x 0 to the view width; CLAMP extends the
        // end colors beyond it.
        sweepGradient = new LinearGradient(0, 0, getWidth(), 0, sweepColors, null, Shader.TileMode.CLAMP);
        borderPaint.setShader(sweepGradient);
        updateShaderMatrix();
        invalidate();
    }

    /**
     * Scales the bitmap to cover the whole view, then centres it along the axis that overflows.
     * Example: a 400x200 bitmap in a 100x100 view takes the first branch since 400*100 > 100*200,
     * giving scale 0.5 and dx (100 - 200) * 0.5 = -50 before rounding.
     */
    public final void updateShaderMatrix() {
        shaderMatrix.set(null);

        float scale;
        float dx;
        float dy;

        if (bitmapWidth * viewRect.height() > viewRect.width() * bitmapHeight) {
            scale = viewRect.height() / bitmapHeight;
            dx = (viewRect.width() - bitmapWidth * scale) * 0.5f;
            dy = 0;
        } else {
            scale = viewRect.width() / bitmapWidth;
            dx = 0;
            dy = (viewRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Rounds half up, then applies the centring offset.
        shaderMatrix.postTranslate((int) (dx + 0.5f),
                (int) (dy + 0.5f));

        bitmapShader.setLocalMatrix(shaderMatrix);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }


    @Override
    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With no drawable neither the image nor the border is drawn.
        if (getDrawable() == null) {
            return;
        }
        if (drawAsCircle) {
            // The image paint's shader fills the shape, so the circle or rounded rect acts as the
            // clip for the image.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, imagePaint);
        } else {
            canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()),
                    DensityUtils.dp2px(BaseApplication.getAppContext(), 10),
                    DensityUtils.dp2px(BaseApplication.getAppContext(), 10),
                    imagePaint);//画矩形
        }

        if (borderWidth != 0) {
            canvas.save();
            if (drawAsCircle) {
                // The 20° rotation about the centre turns the border gradient; save and restore
                // keep it away from later drawing.
                canvas.rotate(20, getWidth() / 2, getHeight() / 2);
                canvas.drawCircle(getWidth() / 2, getHeight() / 2,
                        borderRadius, borderPaint);
            } else {
                canvas.drawRoundRect(borderRect,
                        DensityUtils.dp2px(BaseApplication.getAppContext(), 10),
                        DensityUtils.dp2px(BaseApplication.getAppContext(), 10),
                        borderPaint);//画圆角矩形
            }
            canvas.restore();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Radii, rects and the gradient depend on the view size, so every size change rebuilds
        // them.
        rebuildShader();
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    /**
     * An equal color returns early; otherwise only the paint color changes, with no shader
     * rebuild.
     */
    public void setBorderColor(int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    /**
     * Applied through rebuildShader, so without a bitmap the new stroke width waits for the next
     * image.
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        rebuildShader();
    }

    public void setShowFlag(boolean showFlag) {
        invalidate();
    }

    public void setDrawCircle(boolean drawCircle) {
        this.drawAsCircle = drawCircle;

    }

    public void setFlagText(String flagText) {
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        rebuildShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // toBitmap returns null for a null drawable or on OutOfMemoryError; rebuildShader then
        // returns early and the paints keep their previous state.
        bitmap = toBitmap(drawable);
        rebuildShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        bitmap = toBitmap(getDrawable());
        rebuildShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        bitmap = toBitmap(getDrawable());
        rebuildShader();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(
                    String.format("ScaleType %s not supported.", scaleType));
        }
    }

    /**
     * The new colors are used from the next rebuildShader, which size changes, the image setters
     * and setBorderWidth trigger.
     */
    public void setSweepColors(int[] sweepColors) {
        this.sweepColors = sweepColors;
    }

    public void setContentPading(int contentPadingDp) {

    }

    public GradientCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new Rect();
        drawAsCircle = true;
        sweepGradient = null;
        sweepColors = new int[]{
                Color.parseColor("#00000000"), Color.parseColor("#00000000")};

        initView();
    }
}
