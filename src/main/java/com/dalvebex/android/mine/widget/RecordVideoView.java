/*
 * Draws a circular record button and turns a press-and-hold into a timed recording gesture. A
 * press that passes listener.canRecord posts a delayed task. If the finger is still down when it
 * fires, the discs resize over 200 ms, and then a progress arc sweeps 360 degrees over recordTime.
 * finishRecording then tells the listener whether the hold was shorter than minRecordTime. The
 * volatile flag released is set on release; each animator checks it every frame to cancel itself,
 * and it decides the branch taken when the resize ends. Sizes come from onMeasure and are
 * recomputed by computeSizes before each animation.
 */
package com.dalvebex.android.mine.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.dalvebex.android.common.utils.ResourceUtil;
import com.dalvebex.android.mine.R;
import com.talreren.base.util.DensityUtils;

public class RecordVideoView extends View implements View.OnTouchListener {

    /**
     * These defaults are overwritten in initAttributes by styled values with different fallbacks,
     * such as a 1000 ms touch delay.
     */
    public long touchDelay = 300; //触发长按事件的时长;
    public long recordTime = 10 * 1000; //录制时间，默认10s;
    /**
     * Stored with touchDelay plus 200 ms added, because finishRecording measures from the press,
     * which includes the long-press wait and the 200 ms resize; with the styled fallbacks it is
     * 1000 + 1000 + 200 = 2200 ms.
     */
    public long minRecordTime = 5 * 1000; //最小录制时间;

    /**
     * Set on release and by finishRecording; read by the long-press task and by every animator
     * frame.
     */
    public volatile boolean released = false; //是否已经松开;

    public int viewSize = 0;
    public float strokeWidth = 5f;
    public RectF arcRect;

    public Paint fillPaint;
    public Paint ringPaint;
    public Paint circlePaint;

    /**
     * Despite the names, outerRadius starts smaller than innerRadius (see computeSizes).
     */
    public int outerRadius;    //渐变圆的半径;
    public int innerRadius;//实心圆的半径;

    /**
     * Degrees of the progress arc, 0 at rest and up to 360 while recording.
     */
    public float sweepAngle = 0;
    public int centerX;
    public int centerY;
    public Handler handler = new Handler();
    public LongClickRunnable longClickTask;
    public long pressTime;
    public RecordButtonListener listener;
    /**
     * Holds the last resize set or progress animator so detaching can cancel it; the restore
     * animation is not stored here.
     */
    private Animator activeAnim;

    public RecordVideoView(Context context) {
        this(context, null);
    }

    public RecordVideoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Values are read as floats and truncated to long milliseconds; minRecordTime is read after
     * touchDelay so its sum uses the styled delay.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RecordVideoView);
        recordTime = (long) typedArray.getFloat(R.styleable.RecordVideoView_recordTime, 10000F);
        touchDelay = (long) typedArray.getFloat(R.styleable.RecordVideoView_touchDelay, 1000F);
        minRecordTime = (long) typedArray.getFloat(R.styleable.RecordVideoView_minRecordTime, 1000F) + touchDelay + 200;
        typedArray.recycle();

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(getResources().getColor(R.color.color_10_fe4b79));

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(DensityUtils.dp2px(context, strokeWidth));
        ringPaint.setColor(getResources().getColor(R.color.color_fe4b79));

        setBackgroundResource(R.color.white);
        setOnTouchListener(this);

    }

    /**
     * Draws the light disc, then the gradient disc over it, then the progress arc.
     */
    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, innerRadius, circlePaint);
        // Rebuilt on every frame because outerRadius changes during animations; it spans from half
        // a radius left of center to a full radius right of it (integer halving).
        LinearGradient shader = new LinearGradient(centerX - outerRadius / 2, centerY, centerX + outerRadius, centerY,
                ResourceUtil.getColor(R.color.color_fd8e6e), ResourceUtil.getColor(R.color.color_fe4b79), Shader.TileMode.CLAMP);
        fillPaint.setShader(shader);
        canvas.drawCircle(centerX, centerY, outerRadius, fillPaint);
        // -90 starts the arc at the top and sweeps clockwise by sweepAngle.
        canvas.drawArc(arcRect, -90, sweepAngle, false, ringPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the smaller spec size as the side of a square, whatever the modes; for example,
        // 400 by 300 gives a 300 square centred at 150, 150.
        viewSize = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        centerX = viewSize / 2;
        centerY = viewSize / 2;
        computeSizes();
        setMeasuredDimension(viewSize, viewSize);
    }

    /**
     * Uses the current touchDelay, so call it after setTouchDelay; a later change to the delay is
     * not reflected here.
     */
    public void setMinRecordTime(long time) {
        minRecordTime = time + touchDelay + 200;
    }

    public void setRecordButtonListener(RecordButtonListener listener) {
        this.listener = listener;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public void setTouchDelay(long touchDelay) {
        this.touchDelay = touchDelay;
    }

    /**
     * Listeners are removed before cancelling, so the cancel doesn't reach end callbacks that
     * would start the next stage or call the listener.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (longClickTask != null) {
            handler.removeCallbacks(longClickTask);
        }
        if (activeAnim != null) {
            activeAnim.removeAllListeners();
            activeAnim.cancel();
            activeAnim = null;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // With no listener, touches are not consumed; otherwise every event is consumed, and only
        // down, up and cancel are acted on.
        if (listener == null) {
            return false;
        }

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onPressStart();
                break;
            case MotionEvent.ACTION_UP:
                onPressEnd();
                break;
            case MotionEvent.ACTION_CANCEL:
                onPressEnd();
                break;
        }
        return true;
    }

    public final void onPressStart() {
        if (listener == null) {
            return;
        }

        if (!listener.canRecord()) {
            return;
        }

        // Drops a task left over from an earlier press, so only one long-press timer is pending.
        if (longClickTask != null) {
            handler.removeCallbacks(longClickTask);
        }

        // Starts the clock used both by the early-release check and by finishRecording.
        pressTime = System.currentTimeMillis();
        released = false;
        longClickTask = new LongClickRunnable();
        handler.postDelayed(longClickTask, touchDelay);

    }

    public final void onPressEnd() {
        if (listener == null) {
            return;
        }

        // If canRecord has turned false since the press, released stays false and running
        // animations continue.
        if (!listener.canRecord()) {
            return;
        }

        released = true;
        clearAnimation();
        // A release before touchDelay reports too short here, and the pending task then sees
        // released and does nothing; with a 1000 ms delay, a release at 600 ms takes this path.
        if (System.currentTimeMillis() - pressTime < touchDelay) {
            listener.onRecordTooShort();
        }
    }

    public class LongClickRunnable implements Runnable {

        private LongClickRunnable() {
        }

        @Override
        public void run() {
            // A release before the delay ends means no resize and no recording.
            if (released) {
                return;
            }
            shrinkButton();
        }
    }

    /**
     * Resets both radii to rest size and the sweep to 0; the arc is inset by the stroke width on
     * each side. For a 300 px view, inner = (int)(150 × 0.67) = 100 and outer = (int)(100 × 0.75)
     * = 75.
     */
    public final void computeSizes() {
        innerRadius = (int) ((viewSize / 2) * 0.67F);
        outerRadius = (int) (innerRadius * 0.75F);
        sweepAngle = 0;
        arcRect = new RectF(DensityUtils.dp2px(getContext(), strokeWidth), DensityUtils.dp2px(getContext(), strokeWidth),
                viewSize - DensityUtils.dp2px(getContext(), strokeWidth),
                viewSize - DensityUtils.dp2px(getContext(), strokeWidth));
    }

    /**
     * Over 200 ms, outerRadius shrinks to 0.67 of rest and innerRadius grows by 1/0.67; for
     * example, 75 to 50 and 100 to 149.
     */
    public final void shrinkButton() {
        computeSizes();
        int outerStart = outerRadius;
        int outerEnd = (int) (outerStart * 0.67F);
        ValueAnimator outAnim = ValueAnimator.ofInt(outerStart, outerEnd);
        outAnim.setInterpolator(new LinearInterpolator());
        outAnim.addUpdateListener(valueAnimator -> {
            outerRadius = (int) valueAnimator.getAnimatedValue();
            // A release during the resize cancels each animator early.
            if (released) {
                valueAnimator.cancel();
            }
            postInvalidate();
        });

        int innerStart = innerRadius;
        int innerEnd = (int) (innerStart / 0.67F);
        ValueAnimator innerAnim = ValueAnimator.ofInt(innerStart, innerEnd);
        innerAnim.setInterpolator(new LinearInterpolator());
        innerAnim.addUpdateListener(valueAnimator -> {
            innerRadius = (int) valueAnimator.getAnimatedValue();
            if (released) {
                valueAnimator.cancel();
            }
        });

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(outAnim, innerAnim);
        activeAnim = animSet;
        animSet.setDuration(200);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.start();
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Released during the resize: restore the sizes and report too short instead of
                // starting to record.
                if (released) {
                    playRestoreAnimation();
                    if (listener != null) {
                        listener.onRecordTooShort();
                    }
                    return;
                }
                // Still held: the arc starts and the listener learns that recording began.
                playProgressAnimation();
                if (listener != null) {
                    listener.onRecordStart();
                }
            }
        });
    }

    /**
     * sweepAngle rises linearly from 0 to 360 over recordTime; with 10000 ms, it reaches 108
     * degrees at 3 s.
     */
    public final void playProgressAnimation() {
        ValueAnimator progressAnim = ValueAnimator.ofFloat(0, 360f);
        progressAnim.setDuration(recordTime);
        progressAnim.setInterpolator(new LinearInterpolator());
        progressAnim.addUpdateListener(valueAnimator -> {
            // On release the arc is drawn empty and the animator cancels; a cancel still reaches
            // onAnimationEnd, so finishRecording runs for both a full and an interrupted
            // recording.
            sweepAngle = released ? 0 : (float) valueAnimator.getAnimatedValue();
            postInvalidate();
            if (released) {
                valueAnimator.cancel();
            }
        });

        progressAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                finishRecording();
            }
        });

        activeAnim = progressAnim;
        progressAnim.start();
    }

    /**
     * Reports type 1 when the time since the press is below minRecordTime and 0 otherwise; with a
     * 2200 ms minimum, a release 2000 ms after the press gives 1.
     */
    public final void finishRecording() {
        long delta = System.currentTimeMillis() - pressTime;
        // Must be true before the restore starts, because the restore animators cancel themselves
        // while released is false.
        released = true;
        playRestoreAnimation();
        if (delta < minRecordTime) {
            listener.onRecordFinished(1);
        } else {
            listener.onRecordFinished(0);
        }
    }

    //播放还原动画;
    public final void playRestoreAnimation() {
        // computeSizes resets the radii to rest first; both then animate from the resized values
        // back to rest over 200 ms, for example outer 50 to 75 and inner 149 to 100.
        computeSizes();
        int outerStart = (int) (outerRadius * 0.67F);
        int outerEnd = outerRadius;
        ValueAnimator outAnimator = ValueAnimator.ofInt(outerStart, outerEnd);
        outAnimator.setInterpolator(new LinearInterpolator());
        outAnimator.addUpdateListener(valueAnimator -> {
            outerRadius = (int) valueAnimator.getAnimatedValue();
            // If a new press clears released meanwhile, the restore cancels and leaves the new
            // press's animations in control.
            if (!released) {
                valueAnimator.cancel();
            }
            postInvalidate();
        });

        int innerStart = (int) (innerRadius / 0.67F);
        int innerEnd = innerRadius;
        ValueAnimator innerAnimator = ValueAnimator.ofInt(innerStart, innerEnd);
        innerAnimator.setInterpolator(new LinearInterpolator());
        innerAnimator.addUpdateListener(valueAnimator -> {
            innerRadius = (int) valueAnimator.getAnimatedValue();
            if (!released) {
                valueAnimator.cancel();
            }
        });


        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(outAnimator, innerAnimator);
        animSet.setDuration(200);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.start();
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Final redraw, because the inner animator updates innerRadius without
                // invalidating.
                postInvalidate();
            }
        });
    }

    /**
     * onRecordFinished receives 1 for a hold shorter than minRecordTime and 0 otherwise;
     * onRecordTooShort fires for a release before the long-press task runs or during the resize.
     */
    public interface RecordButtonListener {
        void onRecordFinished(int type);
        void onRecordStart();
        void onRecordTooShort();
        boolean canRecord();
    }
}
