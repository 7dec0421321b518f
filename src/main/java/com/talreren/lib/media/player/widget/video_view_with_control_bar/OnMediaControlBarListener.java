/*
 * Callbacks MediaControllerBar sends for play and full-screen clicks and for seek bar events.
 */
package com.talreren.lib.media.player.widget.video_view_with_control_bar;

public interface OnMediaControlBarListener {

    void onFullScreenClick();

    void onPlayClick();

    void onProgressChanged(int progress, boolean fromUser);

    void onStartTrackingTouch();

    void onStopTrackingTouch();
}
