/*
 * Contract for a layout whose video child may be auto-played: it reports full visibility, whether
 * auto-play is allowed, and the video view.
 */
package com.dalvebex.android.common.video.widget;

public interface IAutoPlayVideoLayout {

    boolean isFullyVisible();

    boolean canAutoPlay();

    IShortVideoView getVideoView();
}
