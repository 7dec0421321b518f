/*
 * Engine-neutral contract for a live audio and video session. It covers joining and leaving a
 * channel, enabling and muting audio and video, local and remote rendering views, audio mixing,
 * stream publishing and preview. Events travel the other way, through AGEventHandler objects added
 * and removed with the last two methods.
 */
package com.talreren.live.base.engine;

import android.content.Context;
import android.view.SurfaceView;

/**
 * 音视频引擎接口
 */
public interface ILiveEngine<TEngine> {

    void enableWebSdkInteroperability(boolean enabled);

    void enableAudioVolumeIndication(int interval, int smooth);

    int adjustAudioMixingVolume(int volume);

    int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle);

    int stopAudioMixing();

    /**
     * The returned SurfaceView is the type setupLocalVideo takes, together with a render mode and
     * a uid; the remote create and setup pair below follows the same shape.
     */
    SurfaceView createLocalRendererView(Context context);

    SurfaceView createLocalRendererView(Context context, float[] transformArray);

    void setupLocalVideo(SurfaceView surface, int renderMode, int uid);

    SurfaceView createRemoteRendererView(Context context);

    SurfaceView createRemoteRendererView(Context context, float[] transformArray);

    void setupRemoteVideo(SurfaceView surface, int renderMode, int uid);

    void updateSdkExtraInfo(String k, String v);

    void setRemoteVideoStreamType(int uid, int streamType);

    int setVideoProfile(int profile, boolean swapWidthAndHeight);

    int setVideoProfileEx(int width, int height, int frameRate, int bitrate);

    int startPreview();

    int stopPreview();

    /**
     * encryptionKey here is a String, while EngineInitArgs holds its key as a byte array.
     */
    int joinChannel(String encryptionKey, String channelName, String mediaExtra, int uid);

    int enableVideo();

    int disableVideo();

    int enableAudio();

    void setClientRole(int role);

    int muteLocalAudioStream(boolean muted);

    int muteLocalVideoStream(boolean muted);

    int muteRemoteAudioStream(int uid, boolean muted);

    int muteAllRemoteAudioStreams(boolean muted);

    void setLiveTranscoding(Object object);

    void addPublishStreamUrl(String url);

    void removePublishStreamUrl(String url);

    void isFUCapture(boolean needCapture);

    void releaseCameraRender();

    void resume();

    void pause();

    int StartPreProcess();

    int StopPreProcess();

    void leaveChannel();

    void addEngineEventHandlerView(AGEventHandler handler);

    void removeEngineEventHandlerView(AGEventHandler handler);
}
