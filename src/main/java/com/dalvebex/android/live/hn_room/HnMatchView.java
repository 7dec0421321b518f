/*
 * View contract for matching: show and hide the matching state, report errors with a code and
 * message, and render refreshed room info, the room, video end and closing.
 */
package com.dalvebex.android.live.hn_room;

import com.dalvebex.android.live.entity.EndVideoEntity;
import com.dalvebex.android.live.entity.RefreshRoomInfoEntity;
import com.dalvebex.android.live.entity.Room;
import com.dalvebex.android.live.view.LiveBaseView;

public interface HnMatchView extends LiveBaseView {
  
  void showMatchingState();
  
  void hideMatchingState();
  
  void showMatchError(int errorCode, String msg);
  
  void onVideoEnded(EndVideoEntity videoEntity);
  
  void refreshRoomInfo(RefreshRoomInfoEntity entity);
  
  void showRoom(Room room);
  
  void onMatchClosed();
  
}
