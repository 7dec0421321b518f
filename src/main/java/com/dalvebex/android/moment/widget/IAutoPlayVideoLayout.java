/*
 * Lets callers reach a layout's short-video view and ask whether it is playing or muted.
 */
package com.dalvebex.android.moment.widget;

import com.dalvebex.android.common.video.widget.IShortVideoView;

public interface IAutoPlayVideoLayout {
    IShortVideoView getVideoView();

    /**
     * 当前是否正在播放
     */
    boolean isPlaying();

    /**
     * 是否静音
     */
    boolean isMuted();
}
