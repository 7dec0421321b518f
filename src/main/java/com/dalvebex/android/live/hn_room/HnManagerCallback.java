/*
 * Told which side changed when HnMatchManager updates a count or rose total.
 */
package com.dalvebex.android.live.hn_room;

public interface HnManagerCallback {
  void onLeftCountChanged();
  
  void onRightCountChanged();
}
