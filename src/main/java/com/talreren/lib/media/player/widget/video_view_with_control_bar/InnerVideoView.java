/*
 * A VideoView that ignores touch and trackball input and supplies its own player settings. A
 * MediaPlayerSetting stored through setMediaPlayerSetting takes priority; otherwise one is built
 * from the loop and mute fields.
 */
package com.talreren.lib.media.player.widget.video_view_with_control_bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talreren.lib.media.player.setting.MediaPlayerSetting;
import com.talreren.lib.media.player.widget.VideoView;

/**
 * 内部视频视图，做定制修改。
 */
public class InnerVideoView extends VideoView {

    public MediaPlayerSetting mediaPlayerSetting;
    /**
     * Looping starts on and mute starts off, so the fallback settings use these values until
     * setLoop or setMute changes them.
     */
    public boolean loop = true;
    public boolean mute;

    public InnerVideoView(Context context) {
        super(context);
    }

    public InnerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 这里是禁止播放器中控制显示的事件。
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Returning false here, as in onTouchEvent, leaves trackball events unhandled by this
        // view.
        return false;
    }

    @Override
    public MediaPlayerSetting getSettings() {
        // With no stored setting, a new object is built on each call, so loop and mute changes
        // show up on the next call. Once a setting is stored, loop and mute are no longer read.
        return mediaPlayerSetting != null
                ? mediaPlayerSetting
                : new MediaPlayerSetting.Builder()
                .a(false)
                .c(false)
                .e(false)
                .f(false)
                .g(false)
                .a(842225234)
                .b(loop)
                .d(mute)
                .a();
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setMediaPlayerSetting(MediaPlayerSetting mediaPlayerSetting) {
        this.mediaPlayerSetting = mediaPlayerSetting;
    }
}
