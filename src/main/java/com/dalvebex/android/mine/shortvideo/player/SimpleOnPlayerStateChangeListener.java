package com.dalvebex.android.mine.shortvideo.player;

/**
 * Every callback is a no-op, so a subclass overrides only the events it needs.
 */
public class SimpleOnPlayerStateChangeListener implements AudioPlayerHelper.OnPlayerStateChangeListener {

    @Override
    public void onProgress(int current, int duration, String url) {

    }

    @Override
    public void onPrepared2(int duration, String url) {

    }

    @Override
    public void onStart(String url) {

    }

    @Override
    public void onError2(String errorInfo, String url) {

    }

    @Override
    public void onBufferingUpdate2(int percent, String url) {

    }

    @Override
    public void onCompletion2(String url) {

    }

    @Override
    public void onStop(String url) {

    }
}
