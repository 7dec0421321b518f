/*
 * An image view that paints its drawable into a fixed rounded square whose bottom-right corner is
 * square. onDraw turns the drawable into a bitmap, and drawRoundBitmap wraps it in a BitmapShader
 * scaled to cover the view. It then fills a 150dp outline with borderPaint and a 148dp shape,
 * inset by 1dp, with the image. The shape size comes from the 30dp and 90dp constants in
 * drawRoundBitmap, not from the view's measured size.
 */
package com.dalvebex.android.message.ui.chat.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.talreren.base.util.DensityUtils;
import com.talreren.log.LogUtils;

/**
 * 发送图片的气泡
 */
public class ChatSendImageView extends AppCompatImageView {

    public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 位图着色器
    public BitmapShader bitmapShader;
    // Shader矩阵
    public Matrix shaderMatrix = new Matrix();
    // The fallback size of a drawable without one: the side of the square drawRoundBitmap draws.
    public int defaultWidth = DensityUtils.dp2px(getContext(), 150.0F);

    public int defaultHeight = DensityUtils.dp2px(getContext(), 150.0F);

    protected ChatSendImageView() {
        super(null);
    }

    public ChatSendImageView(Context context) {
        super(context);
    }

    public ChatSendImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * drawableToBitmap uses this when the drawable reports no intrinsic height.
     */
    public int getDefaultHeight() {
        return defaultHeight;
    }

    public int getDefaultWidth() {
        return defaultWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Without a drawable nothing is drawn. super.onDraw is not called, so only the shaped
        // bitmap appears.
        if (drawable == null) return;
        drawRoundBitmap(canvas, drawableToBitmap(drawable));
    }


    public final Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable hands back its own bitmap. Any other drawable is rendered into a new
        // ARGB_8888 bitmap at its intrinsic size, or at the default size on a side reporting zero
        // or less (a ColorDrawable reports -1).
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        if (w <= 0) {
            w = getDefaultWidth();
        }
        if (h <= 0) {
            h = getDefaultHeight();
        }
        LogUtils.error("ChatSendImageView,w,h", w + "---" + h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public final void drawRoundBitmap(Canvas canvas, Bitmap bitmap) {
        if (bitmap == null) return;
        //设置shader,用BitmapShader随意话初始化BitmapShader
        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // 根据前面测量的尺寸进行缩放
        float scale = bitmap.getWidth() == getWidth() && bitmap.getHeight() == getHeight() ?
                1.0f :
                Math.max(1.0f * getWidth() / bitmap.getWidth(), 1.0f * getHeight() / bitmap.getHeight());
        // The scale is the larger of the two view-to-bitmap ratios, so the image covers the view
        // and the overflow on one axis is clipped. A 300x200 bitmap in a 450x450 view gives
        // max(1.5, 2.25) = 2.25, and a bitmap that matches the view keeps scale 1.
        shaderMatrix.setScale(scale, scale);
        bitmapShader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(bitmapShader);

        // 半径
        int rx = DensityUtils.dp2px(getContext(), 30.0F);

        int imageSize = DensityUtils.dp2px(getContext(), 90.0F);

        // Outer side is imageSize plus one radius on each side: 90 + 2 * 30 = 150dp.
        int width = imageSize + 2 * rx;

        Path outBorderPath = new Path();
        // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so the
        // zero pair leaves the bottom-right corner square. Each other entry is rx as a float.
        outBorderPath.addRoundRect(new RectF(0, 0, width, width),
                new float[]{
                        Float.parseFloat(String.valueOf(rx)),
                        Float.parseFloat(String.valueOf(rx)),
                        Float.parseFloat(String.valueOf(rx)),
                        Float.parseFloat(String.valueOf(rx)),
                        0,
                        0,
                        Float.parseFloat(String.valueOf(rx)),
                        Float.parseFloat(String.valueOf(rx))}, Path.Direction.CW);

        Path path = new Path();
        // The inner shape uses a 29dp radius, giving 90 + 2 * 29 = 148dp. It runs from 1dp to
        // 149dp, so a 1dp band of the outer path shows on every side.
        rx = DensityUtils.dp2px(getContext(), 29.0F);
        int w = imageSize + rx * 2;
        path.addRoundRect(new RectF(DensityUtils.dp2px(getContext(), 1.0F), DensityUtils.dp2px(getContext(), 1.0F), DensityUtils.dp2px(getContext(), 1.0F) + w, w + DensityUtils.dp2px(getContext(), 1.0F)),
                new float[]{Float.parseFloat(String.valueOf(rx)),
                        Float.parseFloat(String.valueOf(rx)),
                        Float.parseFloat(String.valueOf(rx)),
                        Float.parseFloat(String.valueOf(rx)),
                        0,
                        0,
                        Float.parseFloat(String.valueOf(rx)),
                        Float.parseFloat(String.valueOf(rx))}, Path.Direction.CW);

        // The border goes first and the image on top; in the other order the border fill would
        // cover the image.
        canvas.drawPath(outBorderPath, borderPaint);
        canvas.drawPath(path, bitmapPaint);
    }

}
