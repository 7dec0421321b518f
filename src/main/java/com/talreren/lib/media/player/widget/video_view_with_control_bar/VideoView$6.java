package com.talreren.lib.media.player.widget.video_view_with_control_bar;

import android.view.View;

import com.talreren.lib.media.player.meida_player.IMediaPlayer;

public class VideoView$6 implements IMediaPlayer.OnErrorListener {
    public VideoView videoView;

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        // A host listener replaces the built-in handling, and its result is returned.
        if (VideoView.getOnErrorListener(videoView) != null) {
            return VideoView.getOnErrorListener(videoView).onError(iMediaPlayer, what, extra);
        }

        // The error panel appears only while errorEnabled is set. onPrepared clears it, so errors
        // after a successful prepare show nothing here.
        if (VideoView.isErrorEnabled(videoView)) {
            VideoView.getVideoView(videoView).stopPlayback();
            VideoView.getBufferingLayout(videoView).setVisibility(View.VISIBLE);
            VideoView.getErrorLayout(videoView).setVisibility(View.VISIBLE);
            VideoView.getProgressBar(videoView).setVisibility(View.GONE);
        }
        return false;
    }

}
