package com.dalvebex.android.common.video.widget;

import android.view.ViewGroup;

import com.talreren.lib.media.player.meida_player.IMediaPlayer;

/**
 * 可由 VideoPlayerManager 播放的视频条目：提供视频地址和放播放器画面的布局，并接收播放过程的回调。
 */
public interface IShortVideoView {

    ViewGroup getVideoLayout();

    String getVideoUrl();

    void onPreparing();

    void onPrepared(IMediaPlayer mp);

    void onRenderStart();

    void onProgress(int progress, int duration);

    void onError(int what);

    void onCompletion();

    void onBufferingStart();

    void onBufferingEnd();

    void start();

    void pause();

    void stop();
}
