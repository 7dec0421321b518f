package com.talreren.lib.media.player.widget.video_view_with_control_bar;

import android.media.AudioManager;

public class VideoView$3 implements AudioManager.OnAudioFocusChangeListener
{

    /**
     * Focus changes are ignored, and playback continues regardless of focus.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
    }
}
