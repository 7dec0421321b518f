/*
 * Runs when the player finishes preparing. It calls notifyStateChanged and the user's prepared
 * listener, clears errorEnabled, and restores the aspect height when not in full screen. It hides
 * the spinner, gives the controller the duration as total time and seek-bar max, and then starts
 * the one-second refresh loop and the first auto-hide countdown.
 */
package com.talreren.lib.media.player.widget.video_view_with_control_bar;

import android.view.View;

import com.talreren.lib.media.player.meida_player.IMediaPlayer;

public class VideoViewPreparedListener implements IMediaPlayer.OnPreparedListener
{
    public VideoView videoView;

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer)
    {
        VideoView.invokeNotifyStateChanged(videoView);

        // The user callback runs before the spinner, height and controller are updated, so it sees
        // the view in its loading state.
        if(VideoView.getOnPreparedListener(videoView) != null)
        {
            VideoView.getOnPreparedListener(videoView).onPrepared(iMediaPlayer);
        }

        // With errorEnabled cleared, PlayerErrorListener no longer shows the error layer for later
        // errors unless the flag is set again.
        VideoView.setErrorEnabled(videoView, false);

        // In full screen the height stays match-parent; only portrait goes back to the recorded or
        // 0.563-ratio height.
        if(!VideoView.isFullScreen(videoView))
        {
            VideoView.invokeSetAspectHeight(videoView);
        }

        if (VideoView.getProgressBar(videoView).getVisibility() == View.VISIBLE) {
            VideoView.getProgressBar(videoView).setVisibility(View.GONE);
        }

        if (VideoView.getMediaController(videoView) != null) {
            // The duration is used for both the time label and the seek-bar max, so seek-bar
            // progress is in milliseconds, the same unit that MSG_POST passes in.
            VideoView.getMediaController(videoView).setTotalTime(VideoView.getVideoView(videoView).getDuration());
            VideoView.getMediaController(videoView).setSeekBarMax(VideoView.getVideoView(videoView).getDuration());
        }

        // The refresh loop starts one second after prepare; from then on handleMessage posts it
        // again on each tick.
        VideoView.getMessageHandler(videoView).sendEmptyMessageDelayed(VideoView.MSG_POST, 1000);
        // The first hide countdown starts here, so the bar disappears controlBarDuration
        // milliseconds after prepare if playback is running by then.
        VideoView.getMessageHandler(videoView).sendEmptyMessageDelayed(VideoView.MSG_CONTROLBAR, VideoView.getControlBarDuration(videoView));
    }
}
