package com.talreren.lib.media.player.widget.video_view_with_control_bar;

import android.view.View;
import android.widget.MediaController;

/**
 * The control bar a VideoView drives: visibility, play button, times and seek bar.
 */
public interface IMediaController {
    void setMediaPlayer(MediaController.MediaPlayerControl mediaPlayerControl);

    void setAnchorView(View view);

    void show();

    void show(int timeout);

    void hide();

    boolean isShowing();

    void setControlBarListener(OnMediaControlBarListener listener);

    void setCurTime(long curTime);

    void setPlayState(boolean isPlay);

    void setSeekBarMax(int max);

    void setSeekBarProgress(int progress);

    void setSeekBarSecondaryProgress(int secondaryProgress);

    void setShowState(boolean isFullScreen);

    void setTotalTime(long totalTime);
}
