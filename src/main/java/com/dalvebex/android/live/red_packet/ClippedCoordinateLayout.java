package com.dalvebex.android.live.red_packet;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.support.design.widget.CoordinatorLayout;

import com.dalvebex.android.common.utils.ViewClipper;

public class ClippedCoordinateLayout extends CoordinatorLayout {

	private ViewClipper clipper;

	private float[] radii;

	@Override
	protected void dispatchDraw(Canvas canvas) {
		//设置裁剪区域为自身大小
		ViewClipper.setRoundRectClip(clipper, 0, 0, getWidth(), getHeight(), radii);
		// Children draw between beginClip and clearOutside, so super.dispatchDraw must stay between
		// the two calls.
		clipper.beginClip(canvas);
		super.dispatchDraw(canvas);
		clipper.clearOutside(canvas);
	}

	public ClippedCoordinateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		clipper = new ViewClipper();
		// Zero radii: the corners stay square.
		radii = new float[8];
	}

}
