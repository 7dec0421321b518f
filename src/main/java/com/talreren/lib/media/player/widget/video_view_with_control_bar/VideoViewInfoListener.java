/*
 * Handles player info events for the video view. A user info listener, if set, replaces this
 * handling entirely and its result is returned. Otherwise any event hides the buffering layer.
 * With wifiConfirmed set, buffering start and end set the buffering flag and the spinner. Without
 * it, every event shows the spinner and the flag is left unchanged.
 */
package com.talreren.lib.media.player.widget.video_view_with_control_bar;

import android.media.MediaPlayer;
import android.view.View;

import com.talreren.lib.media.player.meida_player.IMediaPlayer;

public class VideoViewInfoListener implements IMediaPlayer.OnInfoListener {
    public VideoView videoView;

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        if (VideoView.getOnInfoListener(videoView) != null) {
            return VideoView.getOnInfoListener(videoView).onInfo(iMediaPlayer, what, extra);
        }

        // Any info event at all counts as a sign the player is responding, so the initial
        // buffering layer is removed.
        if (VideoView.getBufferingLayout(videoView).getVisibility() == View.VISIBLE) {
            VideoView.getBufferingLayout(videoView).setVisibility(View.GONE);
        }

        // Buffering start and end toggle the spinner and buffering flag only when a connection is confirmed.
        // Without one, every event shows the spinner.
        if (VideoView.isWifiConfirmed(videoView)) {
            switch (what) {
                // 开始缓冲
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    // The buffering flag set here keeps the control-bar progress callback from
                    // hiding the spinner until buffering ends.
                    VideoView.setBuffering(videoView, true);
                    VideoView.getProgressBar(videoView).setVisibility(View.VISIBLE);
                    break;
                // 缓冲结束
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    VideoView.setBuffering(videoView, false);
                    VideoView.getProgressBar(videoView).setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            VideoView.getProgressBar(videoView).setVisibility(View.VISIBLE);
        }
        // Returns true whenever no user listener is set, whatever the event code.
        return true;
    }
}
