package com.talreren.lib.media.player.widget.video_view_with_control_bar;

import com.talreren.lib.media.player.meida_player.IMediaPlayer;

public class VideoView$7 implements IMediaPlayer.OnCompletionListener {
    public VideoView videoView;

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // The host listener runs first. Then the player is sent back to 0 and the shown time
        // reset.
        if (VideoView.getOnCompletionListener(videoView) != null) {
            VideoView.getOnCompletionListener(videoView).onCompletion(iMediaPlayer);
        }

        VideoView.getVideoView(videoView).seekTo(0);
        if (VideoView.getMediaController(videoView) != null) {
            VideoView.getMediaController(videoView).setCurTime(0L);
        }

        // 播放结束后，重新开始刷新进度
        VideoView.getMessageHandler(videoView).removeMessages(VideoView.MSG_POST);
        // Removing then resending keeps a single progress tick chain.
        VideoView.getMessageHandler(videoView).sendEmptyMessageDelayed(VideoView.MSG_POST, 1000);
    }
}
