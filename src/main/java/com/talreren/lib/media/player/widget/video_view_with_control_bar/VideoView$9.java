package com.talreren.lib.media.player.widget.video_view_with_control_bar;

import com.talreren.lib.media.player.meida_player.IMediaPlayer;

public class VideoView$9 implements IMediaPlayer.OnVideoSizeChangedListener {
    public VideoView videoView;


    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {


        // Only forwards to the host listener. The layout is not changed here when the video size
        // changes.
        if (VideoView.getOnVideoSizeChangedListener(videoView) != null) {
                        VideoView.getOnVideoSizeChangedListener(videoView).onVideoSizeChanged(iMediaPlayer, width, height, sarNum, sarDen);
        }
    }
}
