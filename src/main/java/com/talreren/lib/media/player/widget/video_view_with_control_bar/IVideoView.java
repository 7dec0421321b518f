package com.talreren.lib.media.player.widget.video_view_with_control_bar;

/**
 * A video view with a control bar.
 */
public interface IVideoView {
}
