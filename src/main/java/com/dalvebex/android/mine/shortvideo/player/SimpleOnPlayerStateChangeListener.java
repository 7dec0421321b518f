/*
 * Implements every player state callback with an empty body. It can be registered as a listener
 * that does nothing, or subclassed to override only the events a caller needs while the rest stay
 * silent.
 */
package com.dalvebex.android.mine.shortvideo.player;

public class SimpleOnPlayerStateChangeListener implements AudioPlayerHelper.OnPlayerStateChangeListener {

    @Override
    public void onProgress(int current, int duration, String url) {

    }

    @Override
    public void onPrepared(int duration, String url) {

    }

    @Override
    public void onStart(String url) {

    }

    @Override
    public void onError(String errorInfo, String url) {

    }

    @Override
    public void onBufferingUpdate(int percent, String url) {

    }

    @Override
    public void onCompletion(String url) {

    }

    @Override
    public void onStop(String url) {

    }
}
