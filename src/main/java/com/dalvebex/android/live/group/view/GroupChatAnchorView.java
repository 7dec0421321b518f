/*
 * Anchor-side screen contract for a group chat live room: start and end notifications, start and
 * end video data, and an exit confirmation showing the given tips.
 */
package com.dalvebex.android.live.group.view;

import com.dalvebex.android.live.entity.EndVideoEntity;
import com.dalvebex.android.live.entity.LiveStartEntity;
import com.dalvebex.android.live.view.LiveBaseView;

public interface GroupChatAnchorView extends LiveBaseView {

    void onLiveStarted();

    void onLiveEnded();

    void showStartVideo(LiveStartEntity videoEntity);

    void showEndVideo(EndVideoEntity endVideoEntity);

    void showExitConfirmDialog(String tips);
}
