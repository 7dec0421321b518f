package com.dalvebex.android.mine.shortvideo;

import android.view.ViewGroup;

/**
 * A view that VideoPlayerManager plays into: it gives the layout the player's video view is added
 * to and the url to play, and is told of each playback state. onProgress and onPauseRequested are
 * optional for a view (the auth video view shows no progress and pauses like pause()).
 */
public interface IShortVideoView {

    ViewGroup getVideoLayout();

    String getVideoUrl();

    void onPreparing();

    void start();

    void pause();

    void stop();

    void onCompletion();

    void onError(int what);

    void onInfo(int what, int extra);

    void onIdle();

    void onBufferingStart();

    void onBufferingEnd();

    default void onProgress(int progress, int duration) {
    }

    default void onPauseRequested() {
        pause();
    }
}
