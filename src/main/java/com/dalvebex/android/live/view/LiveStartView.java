/*
 * Screen contract for starting a live session: receives the start result together with its lat
 * value and room mode, or an error code.
 */
package com.dalvebex.android.live.view;

import com.dalvebex.android.live.entity.LiveStartEntity;
import com.dalvebex.android.live.entity.StartLiveRoomMode;
import com.talreren.base.frame.view.BaseView;

public interface LiveStartView extends BaseView {
    void showStartLive(String lat, LiveStartEntity startEntity, StartLiveRoomMode mode);

    void showStartError(String errorCode);
}
