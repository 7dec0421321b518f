/*
 * Draws a circular progress ring: a full background circle, then an arc that grows clockwise from
 * the top in proportion to a 0–100 progress value, each stroked with a three-colour sweep
 * gradient, plus an optional dot at the arc's leading end. The constructor reads styled attributes
 * and builds the three paints, and the setters update colours, width or progress and call
 * invalidate. The arc rectangle and both shaders are built lazily while drawing and then reused,
 * and the colour setters and onSizeChanged null them so the next draw rebuilds them. onDraw
 * recomputes the centre and radius from the width on every frame, then draws the background and
 * then the progress.
 */
package com.dalvebex.android.moment.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dalvebex.android.moment.R;

public class VoiceProgressRing extends View {

    public Paint bgPaint;//背景进度画笔
    public Paint progressPaint;//进度条画笔
    public Paint dotPaint;//进度上点的画笔
    public SweepGradient bgShader;//实现基本的渐变背景
    public SweepGradient progressShader;//进度渐变色获取

    /**
     * setProgress caps this at 100 and stores any lower value unchanged, including a negative one.
     */
    public float progress;//进度(0~100)
    public float progressWidth;//进度宽度
    public float bgWidth;//背景宽度
    public int progressStartColor;//进度开始颜色
    public int progressMidColor;//进度中间颜色
    public int progressEndColor;//进度结束颜色
    public int dotColor;//点的颜色
    public int bgStartColor;//背景开始颜色
    public int bgMidColor;//背景中间颜色
    public int bgEndColor;//背景结束颜色
    public float dotRadius;//当前进度到达位置的点的半径

    /**
     * setProgress keeps this in step with progress as progress * 360 / 100, so 25 gives 90 degrees
     * and anything over 100 gives 360.
     */
    public float sweepAngle;//进度圆弧角度
    public RectF arcRect;//圆弧范围
    /**
     * onDraw sets this to half the view width, and it is used for both the x and the y of the
     * ring's centre.
     */
    public float center;//中心点
    /**
     * Example: width 100, bgWidth 2, dotRadius 5 gives 50 - 1 - 5 = 44, which keeps the outer half
     * of the background stroke and the dot inside the view.
     */
    public float radius;//半径
    /**
     * Shared by drawBackground and drawProgress. Each sets it to the same rotation before handing
     * it to its shader.
     */
    public Matrix matrix = new Matrix();
    public boolean showDot;//是否显示dot

    public VoiceProgressRing(Context context) {
        this(context, null);
    }

    public VoiceProgressRing(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceProgressRing(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every attribute read must come before recycle, further down.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VoiceProgressRing);
        progressStartColor = typedArray.getColor(R.styleable.VoiceProgressRing_pr_progress_start_color, Color.YELLOW);
        // The mid and end progress colours fall back to the start colour, so setting only the
        // start colour gives a solid arc.
        progressMidColor = typedArray.getColor(R.styleable.VoiceProgressRing_pr_progress_mid_color, progressStartColor);
        progressEndColor = typedArray.getColor(R.styleable.VoiceProgressRing_pr_progress_end_color, progressStartColor);
        bgStartColor = typedArray.getColor(R.styleable.VoiceProgressRing_pr_bg_start_color, Color.LTGRAY);
        bgMidColor = typedArray.getColor(R.styleable.VoiceProgressRing_pr_bg_start_color, bgStartColor);
        bgEndColor = typedArray.getColor(R.styleable.VoiceProgressRing_pr_bg_start_color, bgStartColor);
        // The dot colour defaults to the progress mid colour.
        dotColor = typedArray.getColor(R.styleable.VoiceProgressRing_pr_dot_color, progressMidColor);
        // Going through setProgress derives sweepAngle and applies the 100 cap to the XML value as
        // well.
        setProgress(typedArray.getInt(R.styleable.VoiceProgressRing_pr_progress, 0));
        // When the attribute is absent, getDimension returns these defaults unscaled, so 2, 1 and
        // 2.5 are raw pixels.
        progressWidth = typedArray.getDimension(R.styleable.VoiceProgressRing_pr_progress_width, 2);
        bgWidth = typedArray.getDimension(R.styleable.VoiceProgressRing_pr_bg_width, 1);
        dotRadius = typedArray.getDimension(R.styleable.VoiceProgressRing_pr_dot_radius, 2.5f);
        showDot = typedArray.getBoolean(R.styleable.VoiceProgressRing_pr_show_dot, true);
        typedArray.recycle();
        // Must run after the widths and the dot colour are read, because the paints copy those
        // values when they are built.
        initPaints();
    }

    /**
     * The background and progress paints stroke outlines and the dot paint fills. The paints copy
     * field values here, so a later change to a field reaches a paint only through a setter that
     * also updates it, as setProgressBgWidth does for bgPaint.
     */
    public final void initPaints() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(bgWidth);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressWidth);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setStrokeWidth(dotRadius);
        dotPaint.setColor(dotColor);
    }

    /**
     * 设置进度颜色
     *
     * @param color 颜色
     */
    public void setProgressColor(int color) {
        setProgressColors(color, color, color);
    }

    /**
     * 设置进度开始，中间，结束颜色，如果都是一样的，直接使用setProgressColor 就行
     *
     * @param start  开始颜色
     * @param center 中间颜色
     * @param end    结束颜色
     */
    public void setProgressColors(int start, int center, int end) {
        this.progressStartColor = start;
        this.progressMidColor = center;
        this.progressEndColor = end;
        // Without this reset, drawProgress would keep reusing the cached gradient built with the
        // old colours.
        progressShader = null;//清空重置
        invalidate();
    }

    /**
     * 获取当前进度
     *
     * @return 进度 0~100
     */
    public float getProgress() {
        return progress;
    }

    /**
     * 设置当前进度
     *
     * @param progress 0~100
     */
    public void setProgress(float progress) {
        // Example: 150 stores 100 and a sweep of 360, and 50 stores 50 and a sweep of 180.
        if (progress > 100) {
            this.progress = 100;
            this.sweepAngle = 360;
        } else {
            this.progress = progress;
            this.sweepAngle = progress * 360 / 100;
        }
        invalidate();
    }

    /**
     * 设置背景颜色
     *
     * @param color 背景颜色
     */
    public void setBgColor(int color) {
        setBgColors(color, color, color);
    }

    /**
     * 设置进度背景，开始，中间，结束颜色，如果都是一样的，直接使用setBgColor 就行
     *
     * @param start  开始颜色
     * @param center 中间颜色
     * @param end    结束颜色
     */
    public void setBgColors(int start, int center, int end) {
        this.bgStartColor = start;
        this.bgMidColor = center;
        this.bgEndColor = end;
        // Forces drawBackground to build a new gradient with these colours on the next draw.
        bgShader = null;//清空重置背景
        invalidate();
    }

    /**
     * 设置进度条背景的宽度
     *
     * @param bgWidth 背景宽度
     */
    public void setProgressBgWidth(int bgWidth) {
        this.bgWidth = bgWidth;
        // The paint is updated directly because initPaints is not run again. onDraw also reads
        // bgWidth when it computes the radius.
        bgPaint.setStrokeWidth(this.bgWidth);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The cached rect and both shaders hold the old centre and radius, so they are dropped
        // here and rebuilt on the next draw.
        arcRect = null;
        progressShader = null;
        bgShader = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        center = getWidth() / 2.0f;
        radius = center - bgWidth / 2 - dotRadius;//中心点减去背景一半宽度减去点的半径
        // The background goes first so the progress arc is painted over it.
        drawBackground(canvas);//背景
        drawProgress(canvas);//进度
    }

    public final void drawProgress(Canvas canvas) {
        // The rect is built on the first draw after a size change and reused after that.
        if (arcRect == null) arcRect = new RectF(center - radius, center - radius, center + radius, center + radius);//扇形的范围
        int[] colors = new int[]{progressStartColor, progressMidColor, progressEndColor};//渐变
        // The shader is cached until setProgressColors or a size change clears it. Its centre is fixed when it is
        // created.
        if (progressShader == null) progressShader = new SweepGradient(center, center, colors, null);
        // A sweep gradient starts at the 3 o'clock position. Rotating it by -90 about the centre
        // moves the start colour to 12 o'clock, where the arc begins.
        matrix.setRotate(-90, center, center);//加上这句可以让进度条从上面开始
        progressShader.setLocalMatrix(matrix);//处理渐变颜色的在旋转造成的位置不匹配
        for (int i = 0; i <= sweepAngle; i++) {
            progressPaint.setShader(progressShader);
        }
        // In drawArc, -90 degrees is 12 o'clock and a positive sweep runs clockwise. Passing false
        // draws only the stroked curve, with no wedge to the centre.
        canvas.drawArc(arcRect, -90, sweepAngle, false, progressPaint);//画进度圆弧
        // The dot is drawn only strictly between 0 and 100, so it never appears on an empty ring
        // or a closed one.
        if (progress > 0 && progress < 100 && showDot) {
            //在进度末端画点
            canvas.save();
            canvas.translate(center, center);
            // After the move to the centre, this rotation points the x-axis at the arc's end, and
            // the move by radius then puts the dot on the ring. Example: progress 25 gives a sweep
            // of 90, a rotation of 0, and a dot at 3 o'clock.
            canvas.rotate(-90 + sweepAngle);//方向跟着进度动
            canvas.translate(radius, 0);//移到圆周上
            canvas.drawCircle(0, 0, dotRadius, dotPaint);//画小点
            // Undoes the translate and rotate from save so they don't shift later drawing on this
            // canvas.
            canvas.restore();
        }
    }

    //画背景
    public final void drawBackground(Canvas canvas) {
        int[] colors = new int[]{bgStartColor, bgMidColor, bgEndColor};
        if (bgShader == null) bgShader = new SweepGradient(center, center, colors, null);
        matrix.setRotate(-90, center, center);//加上这句可以让进度条从上面开始
        bgShader.setLocalMatrix(matrix);
        bgPaint.setShader(bgShader);
        // drawCircle strokes a full ring, centred on radius, beneath the arc.
        canvas.drawCircle(center, center, radius, bgPaint);//画空心圆
    }
}
