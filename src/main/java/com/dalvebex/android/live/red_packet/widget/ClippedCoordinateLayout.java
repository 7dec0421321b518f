/*
 * A CoordinatorLayout that draws its children inside a round-rect clip covering the whole view,
 * with corner sizes taken from cornerRadii.
 */
package com.dalvebex.android.live.red_packet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dalvebex.android.common.utils.ViewClipper;

public class ClippedCoordinateLayout extends CoordinatorLayout {

  public ViewClipper viewClipper;

  public float[] cornerRadii;

  @Override
  public void dispatchDraw(Canvas canvas) {
    // The clip is rebuilt from the current width, height and cornerRadii on every draw, so size
    // changes and new radii take effect on the next frame. Children are drawn between beginClip
    // and clearOutside.
    ViewClipper.setRoundRectClip(viewClipper, 0, 0, getWidth(), getHeight(), cornerRadii);
    viewClipper.beginClip(canvas);
    super.dispatchDraw(canvas);
    viewClipper.clearOutside(canvas);
  }

  public ClippedCoordinateLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    viewClipper = new ViewClipper();
    // Square corners until a caller sets cornerRadii before the first draw.
    cornerRadii = new float[8];
  }

}
