/*
 * Mask layer for private rooms that swaps in private placeholder images for both sides.
 * HnMaskLayout's constructors call initViews, so this override runs during construction, right
 * after the views are inflated and found.
 */
package com.dalvebex.android.live.hn_room;

import android.content.Context;
import android.util.AttributeSet;

import com.dalvebex.android.live.R;

public class HnPrivateMaskLayout extends HnMaskLayout {
  public HnPrivateMaskLayout(Context context) {
    super(context);
  }
  
  public HnPrivateMaskLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  public HnPrivateMaskLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
  
  @Override
  public void initViews() {
    super.initViews();
    setLeftWaitImage(R.drawable.bg_xiangqin_private_male);
    setRightWaitImage(R.drawable.bg_xiangqin_private_female);
  }
}
