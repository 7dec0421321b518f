/*
 * Draws a circular progress ring: a full background circle in ringBgColor, then a gradient arc
 * from 12 o'clock, clockwise, or counter-clockwise when direction is 1. Progress is a percentage,
 * and 100 fills the ring. setProgress shows it at once or animates it through the view's own
 * Handler: message 1 raises animProgress by 1 every 50 ms, and message 2 then sets the exact
 * target.
 */
package com.dalvebex.android.live.red_packet;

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

import com.dalvebex.android.live.R;
import com.talreren.base.util.DensityUtils;

public class AvatarProgressView extends View implements Handler.Callback {


	//渐变色
	private Shader progressGradient;

	//进度条宽度
	private int ringWidth;

	//默认背景进度条颜色
	private int ringBgColor;

	//默认进度条起始颜色
	private int ringStartColor;

	//默认进度条结束颜色
	private int ringEndColor;

	//绘制方向，1为逆时针
	private int direction;

	//线条端点样式，1为圆头
	private int strokeCap;

	//目标百分比
	private float targetProgress;

	//动画显示进度条
	private float animProgress;

	private Paint paint;

	private RectF progressRect;

	public AvatarProgressView(Context context) {
		this(context, null);
	}

	public AvatarProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AvatarProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Defaults when an attribute is absent: 10dp ring width, black_40 background, white start
		// and end colors, and direction and cap 0, which draws square ends.
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AvatarProgressView);
		ringWidth = (int) typedArray.getDimension(R.styleable.AvatarProgressView_progressView_ringDimen, DensityUtils.dp2pxFloat(context, 10.0F));
		ringBgColor = typedArray.getColor(R.styleable.AvatarProgressView_progressView_ringBgColor, getResources().getColor(R.color.black_40));
		ringStartColor = typedArray.getColor(R.styleable.AvatarProgressView_progressView_ringStartColor, getResources().getColor(R.color.white));
		ringEndColor = typedArray.getColor(R.styleable.AvatarProgressView_progressView_ringEndColor, getResources().getColor(R.color.white));
		direction = typedArray.getInt(R.styleable.AvatarProgressView_progressView_direction, 0);
		strokeCap = typedArray.getInt(R.styleable.AvatarProgressView_progressView_progressStrokeCap, 0);
		typedArray.recycle();

		paint = new Paint();
		progressRect = new RectF();
		handler = new Handler(this);
	}

	public void setCurrentProgress(float progress) {
		setProgress(progress, false);
	}

	public void setProgress(float progress, boolean animation) {
		// Drops pending steps so an earlier animation can't keep running against the new target.
		handler.removeCallbacksAndMessages(null);
		// Negative input becomes 0; values above 100 are kept as given.
		if (progress < 0) {
			progress = 0;
		}
		this.targetProgress = progress;

		if (animation) {
			animProgress = 0;
			handler.sendEmptyMessageDelayed(1, 50);
		} else {
			animProgress = progress;
		}

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawRing(canvas);
		drawProgress(canvas, animProgress);
	}

	private void drawProgress(Canvas canvas, float progress) {
		// 绘制进度条
		paint.reset();

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setStrokeCap(strokeCap == 1 ? Paint.Cap.ROUND : Paint.Cap.SQUARE);
		paint.setShader(getProgressBarGradient());
		paint.setAntiAlias(true);

		// Half the stroke width; insetting the arc's rectangle by it keeps the stroke inside the
		// view.
		int diameter = ringWidth / 2;

		// Percent to degrees, e.g. 25 gives 25 * 360 / 100 = 90.
		float dprogress = progress * 360 / 100;

		progressRect.set(diameter, diameter, getWidth() - diameter, getHeight() - diameter);

		canvas.save();
		//把起始位置从右边3点钟方向转到12点钟方向
		canvas.rotate(-90, getWidth() * (float) 0.5, getHeight() * (float) 0.5);

		canvas.drawArc(progressRect, 0, direction == 1 ? -dprogress : dprogress, false, paint);
		canvas.restore();
	}

	private void drawRing(Canvas canvas) {
		// The shader is cleared because the previous frame's drawProgress left the gradient on the
		// shared paint.
		paint.setShader(null);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setAntiAlias(true);
		paint.setColor(ringBgColor);
		int diameter = ringWidth / 2;
		progressRect.set(diameter, diameter, getWidth() - diameter, getHeight() - diameter);
		canvas.drawArc(progressRect, 0, 360, false, paint);
	}

	/**
	 * 创建渲染色
	 */
	private Shader getProgressBarGradient() {
		if (progressGradient == null) {
			// Cached after the first call, with its center taken from the size at that moment;
			// ending on ringStartColor joins the colors where the ring starts.
			progressGradient = new SweepGradient(getWidth() * (float) 0.5, getHeight() * (float) 0.5, new int[]{ringStartColor, ringEndColor, ringStartColor}, null);
		}
		return progressGradient;
	}

	private Handler handler;

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 1: {
				// One percent per step: animating to 60 takes 60 steps, and the last one lands at
				// 3000 ms.
				animProgress = animProgress + 1;
				invalidate();

				if (animProgress >= targetProgress) {
					handler.sendEmptyMessageDelayed(2, 50);
				} else {
					handler.sendEmptyMessageDelayed(1, 50);
				}
				break;
			}
			case 2: {
				// Sets the exact target because the step of 1 can overshoot a fractional one; e.g.
				// 42.5 is passed at 43.
				animProgress = targetProgress;
				invalidate();
				break;
			}
		}
		return false;
	}
}
