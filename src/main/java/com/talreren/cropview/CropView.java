package com.talreren.cropview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.InputStream;

/**
 * Avatar crop: shows a picture under a square frame in the middle; the user drags and pinches
 * the picture, rotate() turns it by 90°, and getOutput() returns the part inside the frame.
 */
public class CropView extends View {

    public interface CropCallback {
        void onFileCorrupted();
    }

    public static final int MAX_SIDE = 2048;

    public Bitmap bitmap;
    public final Matrix matrix = new Matrix();
    public final Paint maskPaint = new Paint();
    public final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final ScaleGestureDetector scaleDetector;
    public float lastX, lastY;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    public LoadRequest load(Uri uri) {
        return new LoadRequest(uri);
    }

    /**
     * The square the picture is cropped to: the middle of the view, as wide as its shorter side.
     */
    public RectF getFrame() {
        float side = Math.min(getWidth(), getHeight());
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        return new RectF(left, top, left + side, top + side);
    }

    public void rotate() {
        RectF frame = getFrame();
        matrix.postRotate(90, frame.centerX(), frame.centerY());
        invalidate();
    }

    /**
     * The picture inside the frame, at the picture's own resolution.
     */
    public CropUtil.ResultEntity getOutput() {
        if (bitmap == null || getWidth() == 0) {
            return new CropUtil.ResultEntity(false, null);
        }
        RectF frame = getFrame();
        float[] values = new float[9];
        matrix.getValues(values);
        float scale = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
        int side = Math.max(1, Math.round(frame.width() / scale));
        Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.scale(side / frame.width(), side / frame.height());
        canvas.translate(-frame.left, -frame.top);
        canvas.drawBitmap(bitmap, matrix, null);
        return new CropUtil.ResultEntity(true, output);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
        RectF frame = getFrame();
        canvas.drawRect(0, 0, getWidth(), frame.top, maskPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, maskPaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
                && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            lastX = event.getX();
            lastY = event.getY();
            invalidate();
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToFrame(0f, 1f);
    }

    /**
     * Places the picture so it covers the frame, turned by rotation and scaled by scale.
     */
    public final void fitToFrame(float rotation, float scale) {
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        RectF frame = getFrame();
        float cover = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight()) * scale;
        matrix.reset();
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postRotate(rotation);
        matrix.postScale(cover, cover);
        matrix.postTranslate(frame.centerX(), frame.centerY());
        invalidate();
    }

    /**
     * Settings of loading one picture; start() reads it.
     */
    public class LoadRequest {
        public final Uri uri;
        public CropCallback callback;
        public float rotation;
        public float scale = 1f;

        public LoadRequest(Uri uri) {
            this.uri = uri;
        }

        public LoadRequest setCallback(CropCallback callback) {
            this.callback = callback;
            return this;
        }

        public LoadRequest withDefaults() {
            rotation = 0f;
            scale = 1f;
            return this;
        }

        public LoadRequest setRotation(float rotation) {
            this.rotation = rotation;
            return this;
        }

        public LoadRequest setScale(float scale) {
            this.scale = scale;
            return this;
        }

        /**
         * Decodes the picture (at most MAX_SIDE px a side) and shows it; a picture that can't be
         * read is reported through onFileCorrupted.
         */
        public void start(Activity activity) {
            Bitmap decoded = null;
            try {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, bounds);
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                while (bounds.outWidth / options.inSampleSize > MAX_SIDE
                        || bounds.outHeight / options.inSampleSize > MAX_SIDE) {
                    options.inSampleSize *= 2;
                }
                try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                    decoded = BitmapFactory.decodeStream(in, null, options);
                }
            } catch (Exception ignored) {
            }
            if (decoded == null) {
                if (callback != null) {
                    callback.onFileCorrupted();
                }
                return;
            }
            bitmap = decoded;
            fitToFrame(rotation, scale);
        }
    }
}
