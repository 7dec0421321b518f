/*
 * Draws a ring-shaped progress indicator: a full background circle in one color, with a gradient
 * arc on top whose sweep is a percentage of 360 degrees starting at the top. Progress is set
 * through animateToProgress, which either jumps straight to the value or counts up one unit every
 * 50 ms. The counting works by posting messages to the view's own Handler, and handleMessage bumps
 * displayProgress and invalidates so onDraw repaints. onDraw paints the background before the arc,
 * and both passes share one Paint and one RectF, so each pass must set the paint state it needs.
 */
package com.dalvebex.android.live.red_packet.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dalvebex.android.live.R;
import com.talreren.base.util.DensityUtils;

/**
 * 圆环进度条
 *
 */
public class AvatarProgressView extends View implements Handler.Callback {

    /**
     * 圆圈宽度
     */
    public int ringWidth;
    /**
     * 背景色
     */
    public int ringBgColor;
    /**
     * 环开始渐变色
     */
    public int ringStartColor;
    /**
     * 环结束渐变色
     */
    public int ringEndColor;
    /**
     * 进度头尾
     */
    public int progressStrokeCap;
    /**
     * 进度方向  1 为逆时针，其余为顺时针
     */
    public int direction;

    /**
     * Shared by both drawing passes; each pass sets style, width and its color or shader before
     * drawing.
     */
    public Paint paint;
    /**
     * Built lazily on the first progress draw and then reused.
     */
    public Shader progressGradient;
    public RectF arcBounds;

    /**
     * targetProgress is where an animation ends; displayProgress is what onDraw paints and trails
     * the target while ticks are running. Both use a 0 to 100 scale, where 100 is a full circle.
     */
    public float targetProgress;
    public float displayProgress;
    /**
     * Handler(Callback) binds to the looper of the thread that constructs the view, so
     * handleMessage runs there, normally the UI thread, where invalidate is allowed.
     */
    public Handler handler;

    public AvatarProgressView(Context context) {
        this(context, null);
    }

    public AvatarProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarProgressView(Context context, @Nullable AttributeSet attrs, int style) {
        super(context, attrs, style);
        // Attributes not set in XML fall back to a 10dp ring, the black_40 background color, white
        // for both gradient ends, clockwise direction (0) and square caps (0).
        TypedArray tArray = getContext().obtainStyledAttributes(attrs, R.styleable.AvatarProgressView);
        //环宽
        ringWidth = (int) tArray.getDimension(R.styleable.AvatarProgressView_progressView_ringDimen, DensityUtils.dp2pxFloat(context, 10f));
        //环背景色
        ringBgColor = tArray.getColor(R.styleable.AvatarProgressView_progressView_ringBgColor, getResources().getColor(R.color.black_40));
        //环渐变色开始
        ringStartColor = tArray.getColor(R.styleable.AvatarProgressView_progressView_ringStartColor, getResources().getColor(R.color.white));
        //环渐变色结束
        ringEndColor = tArray.getColor(R.styleable.AvatarProgressView_progressView_ringEndColor, getResources().getColor(R.color.white));
        //方向
        direction = tArray.getInt(R.styleable.AvatarProgressView_progressView_direction,0);
        //头尾样式
        progressStrokeCap = tArray.getInt(R.styleable.AvatarProgressView_progressView_progressStrokeCap, 0);
        // A TypedArray must be recycled once reading is done; nothing is read from it after this.
        tArray.recycle();

        paint = new Paint();
        arcBounds = new RectF();
        handler = new Handler(this);
    }

    /**
     * 绘制进度条圆弧
     *
     */
    public final void drawProgressArc(Canvas canvas, float drawProgress) {
        // Clears the background color and any other state left on the shared paint, so only the
        // gradient shader colors the arc.
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        //进度条头尾样式
        paint.setStrokeCap(progressStrokeCap == 1 ? Paint.Cap.ROUND : Paint.Cap.SQUARE);
        //渐变色
        Shader gradient = getProgressBarGradient();
        paint.setShader(gradient);
        paint.setAntiAlias(true);
        //偏移的半径
        int radius = ringWidth / 2;
        // Maps percent to degrees: 25 gives 90 and 100 gives 360.
        float sweepAngle = 360 * drawProgress / 100;
        // Strokes are centered on the path, so the oval is inset by half the stroke width; with a
        // 10 px ring on a 100 px view the bounds run from 5 to 95 and the outer edge touches the
        // view edge instead of being cut off.
        arcBounds.set(radius, radius, getWidth() - radius, getHeight() - radius);
        //从顶部开始
        canvas.save();
        // Rotating -90 degrees about the center moves angle 0 from 3 o'clock to 12 o'clock; the
        // shader rotates with the canvas, so the gradient also starts at the top.
        canvas.rotate(-90, getWidth() * 0.5f, getHeight() * 0.5f);

        // direction 1 uses a negative sweep, which draws counterclockwise from the top; any other
        // value draws clockwise.
        if (direction == 1){
            canvas.drawArc(arcBounds, 0, -sweepAngle, false, paint);
        } else {
            canvas.drawArc(arcBounds, 0, sweepAngle, false, paint);
        }

        // Undoes the rotation so later drawing on this canvas is not rotated.
        canvas.restore();
    }

    /**
     * 绘制圆弧背景
     *
     */
    public final void drawRingBackground(Canvas canvas) {
        // The progress pass leaves its gradient shader on the shared paint, and a shader takes
        // precedence over the paint color, so it is cleared here; otherwise the next frame's
        // background would be painted with the gradient.
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setAntiAlias(true);
        paint.setColor(ringBgColor);

        //偏移的半径
        int radius = ringWidth / 2;
        arcBounds.set(radius, radius, getWidth() - radius, getHeight() - radius);
        // A 360 degree sweep draws the whole ring, so this pass needs no rotation.
        canvas.drawArc(arcBounds, 0, 360, false, paint);
    }

    private Shader getProgressBarGradient() {
        if (progressGradient == null) {
            // Center and colors are captured on the first call, and the shader is not rebuilt
            // afterwards. The color list start, end, start brings the gradient back to the start
            // color at 360 degrees, so there is no hard seam where the arc wraps.
            progressGradient = new SweepGradient(getWidth() * 0.5f, getHeight() * 0.5f, new int[]{ringStartColor, ringEndColor, ringStartColor}, null);
        }
        return progressGradient;
    }

    public void animateToProgress(float progress, boolean fullAnimate) {
        // Dropping every pending message stops any animation already running, so each call starts
        // from a clean state.
        handler.removeCallbacksAndMessages(null);
        // Negative values are clamped to 0; values above 100 are kept as given.
        if (progress < 0) {
            progress = 0;
        }
        this.targetProgress = progress;
        if (fullAnimate) {
            // A full animation restarts from 0 and schedules the first tick. A target of 30 takes
            // 30 ticks of 50 ms, about 1.5 s, before the final snap.
            displayProgress = 0;
            handler.sendEmptyMessageDelayed(1, 50);
        } else {
            displayProgress = progress;
        }
        invalidate();
    }

    public void setCurrentProgress(float progress) {
        // Shows the value at once and also cancels any running animation.
        animateToProgress(progress, false);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Message 1 is one animation tick: it adds one unit and reschedules itself until
                // the target is reached.
                displayProgress += 1;
                invalidate();
                if (displayProgress >=  targetProgress) {
                    // Once the count reaches or passes the target, message 2 snaps displayProgress
                    // to the exact target. For a target of 30.5 the count stops at 31 and is then
                    // set back to 30.5. A target of 0 still shows 1 for one tick.
                    handler.sendEmptyMessageDelayed(2, 50);
                } else {
                    handler.sendEmptyMessageDelayed(1, 50);
                }
                break;
            case 2:
                // Case 2 falls through into the empty default, so nothing else runs.
                displayProgress = targetProgress;
                invalidate();
            default:
        }
        // Returning false lets the Handler also run its own handleMessage, which the plain Handler
        // created here leaves empty.
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background goes first so the progress arc is painted over it.
        drawRingBackground(canvas);
        drawProgressArc(canvas, displayProgress);
    }

}
