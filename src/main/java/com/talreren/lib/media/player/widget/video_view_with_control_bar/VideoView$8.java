package com.talreren.lib.media.player.widget.video_view_with_control_bar;

import android.view.ViewTreeObserver;

public class VideoView$8 implements ViewTreeObserver.OnPreDrawListener {
    public VideoView videoView;

    @Override
    public boolean onPreDraw() {
        // Keeps the first non-zero height of the inner view for setAspectHeight, then unregisters.
        // Every draw pass goes on.
        if (VideoView.getVideoView(videoView).getHeight() > 0) { // 记录视频控件的高度
            VideoView.setVideoHeight(videoView, VideoView.getVideoView(videoView).getHeight());
            VideoView.getVideoView(videoView).getViewTreeObserver().removeOnPreDrawListener(this);
        }
        return true;
    }
}
