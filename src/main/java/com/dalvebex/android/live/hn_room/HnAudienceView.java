/*
 * View contract for the audience side of a room: waiting state, a possibly null apply list and its
 * count, toasts, and room closing.
 */
package com.dalvebex.android.live.hn_room;

import com.dalvebex.android.live.view.LiveBaseView;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public interface HnAudienceView extends LiveBaseView {
  
  void showWaitingState();
  
  void showApplyList(@Nullable ArrayList<String> applyList);
  
  void updateApplyCount(int applyCount);
  
  void showToast(String msg);
  
  void onRoomClosed();
}
