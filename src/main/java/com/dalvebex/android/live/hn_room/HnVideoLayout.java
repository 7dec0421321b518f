/*
 * Video variant of the seat layout. Each unit becomes a FrameLayout placed by its fractional
 * position and size, stacking the loading view, the video surface and the info view. release
 * detaches native renderers from Agora GL surfaces before the base release runs.
 */
package com.dalvebex.android.live.hn_room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvebex.android.live.live_views.entity.Unit;
import com.talreren.base.util.ZAArray;

import io.agora.rtc.video.ViEAndroidGLES20;

public class HnVideoLayout extends HnBaseLayout {
  
  public HnVideoLayout(@NonNull Context context) {
    super(context);
  }
  
  public HnVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }
  
  public HnVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
  
  @Override
  public void release() {
    ZAArray<Unit> units = adapter.getUnits();
    for (Unit unit : units) {
      SurfaceView surfaceView = unit.surfaceView;
      // Only Agora GL surfaces get native deregistration; every unit's surface reference is then
      // cleared.
      if (surfaceView instanceof ViEAndroidGLES20) {
        ViEAndroidGLES20 glSurface = (ViEAndroidGLES20) surfaceView;
        glSurface.DeRegisterNativeObject();
      }
      unit.surfaceView = null;
    }
    super.release();
  }
  
  @Override
  public FrameLayout createUnitView(Unit unit, int viewId) {
    // Sizes round up and margins round down, so each unit covers at least its exact area. A width
    // of 0.5 of 1081 px gives 541 px, and x 0.5 gives a 540 px margin.
    int unitWidth = (int) Math.ceil(unit.width * layoutWidth);
    int unitHeight = (int) Math.ceil(unit.height * layoutHeight);
    
    FrameLayout mirContainer = new FrameLayout(getContext());
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(unitWidth, unitHeight);
    params.leftMargin = (int) Math.floor(layoutWidth * unit.x);
    params.topMargin = (int) Math.floor(layoutHeight * unit.y);
    mirContainer.setLayoutParams(params);
    
    if (unit.loadingView != null) {
      mirContainer.addView(unit.loadingView);
    }
    
    if (unit.surfaceView != null) {
      mirContainer.addView(unit.surfaceView, new FrameLayout.LayoutParams(unitWidth, unitHeight));
    }
    
    // Added last, so the info view draws above the surface and the loading view; the uid tag ties
    // the container to its user.
    mirContainer.addView(unit.idView);
    mirContainer.setTag(Long.valueOf(unit.uid));
    return mirContainer;
  }
}
