package com.dalvebex.android.live.red_packet;

import android.graphics.Canvas;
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

	protected ClippedCoordinateLayout() {
		super(null);
	}

}
