/*
 * Declares the operations of a live audio and video engine wrapper, generic over the native engine
 * type TEngine that getRtcEngine returns. Settings reach the engine as an EngineInitArgs at
 * initialization, and event listeners are AGEventHandler instances added and removed through the
 * handler methods. The remaining methods cover channel membership, audio and video profiles,
 * renderer views, camera, preview, recording, muting, mixing, stream publishing, packet hooks and
 * client role. Many calls return an int status whose meaning is left to the implementation.
 */
package io.agora.content;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.openlive.model.EngineInitArgs;
import io.agora.packet.AgoraPacketProcessing;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public interface ILiveEngine<TEngine> {
    void destroy();

    /**
     * 作用：Agora RTC Native SDK启动engine实例
     *
     * @return boolean 表示是否创建engine成功,需要检测该项函数执行情况
     */
    boolean iniRTCEngine(EngineInitArgs initArgs);

    TEngine getRtcEngine();

    void addEngineEventHandlerView(AGEventHandler mAGEventHandler);

    void removeEngineEventHandlerView(AGEventHandler mAGEventHandler);

    /**
     * @param channel main channel for live broadcasting
     * @param uid     your user id
     */

    int joinChannel(String token, String channel, String optionalInfo, int uid);

    int setDefaultAudioRouteToSpeakerPhone(boolean speaker);

    void leaveChannel();

    void setChannelProfile(int profile);

    int setAudioProfile(int profile, int scenario);

    /**
     * Sets width, height, frame rate and bitrate explicitly, whereas setVideoProfile takes one
     * profile id plus a flag to swap width and height.
     */
    int setVideoProfileEx(int width, int height, int frameRate, int bitrate);

    int setVideoProfile(int profile, boolean swapWidthAndHeight);

    void setVideoEncoderConfiguration(VideoEncoderConfiguration configuration);

    SurfaceView createRemoteRendererView(Context context);

    /**
     * Same as the one-argument form but also takes a float array.
     */
    SurfaceView createRemoteRendererView(Context context,float[] cycs);

    void setEnableSpeakerphone(boolean enabled);

    void setupLocalVideo(VideoCanvas videoCanvas);

    void setupRemoteVideo(VideoCanvas videoCanvas);

    SurfaceView createLocalRendererView(Context context);
    /**
     * Same as the one-argument form but also takes a float array.
     */
    SurfaceView createLocalRendererView(Context context,float[] cycs);

    int setLocalRenderMode(int renderMode);

    int setRemoteRenderMode(int uid, int renderMode);

    int setVideoCamera(int camera);

    void switchCamera();

    int stopPreview();

    int startPreview();

    int stopAudioRecording();

    int startAudioRecording(String filePath, int sampleRate);

    int enableLocalVideo(boolean enabled);

    void sendExtraInfo(String message);

    int enableVideo();

    int disableVideo();

    int muteLocalVideoStream(boolean mute);

    /**
     * Takes a boxed Boolean, unlike the primitive boolean of muteRemoteAudioStream.
     */
    int muteRemoteVideoStream(int uid, Boolean mute);

    int muteRemoteAudioStream(int uid, boolean mute);

    int muteAllRemoteVideoStreams(boolean mute);

    int enableAudio();

    int disableAudio();

    int muteLocalAudioStream(boolean mute);

    int muteAllRemoteAudioStreams(boolean mute);
    void setSpeakerphoneVolume(int volume);
    void isFUCapture(boolean is);
    /**
     * Paired with unregisterPacketProcessing, which takes no argument, so only one callback is
     * implied at a time.
     */
    void registerPacketProcessing(AgoraPacketProcessing.ReceiveCallBack callback);
    void unregisterPacketProcessing();
    void releaseCameraRender();

    int setHighQualityAudioParameters(boolean fullband, boolean stereo, boolean fullprefernce);
    void enableWebSdkInteroperability(boolean value);
    void enableDualStreamMode(boolean value);
    void setRemoteVideoStreamType(int uid, int vType);
    void enableAudioVolumeIndication(int interval, int smooth);
    int setLogFile(String filepath);
    int startAudioMixing(String filePath,boolean loopback,boolean replace,int cycle);
    int stopAudioMixing();
    int pauseAudioMixing();
    int resumeAudioMixing();
    int adjustAudioMixingVolume(int volume);
    int getAudioMixingDuration();
    int getAudioMixingCurrentPosition();
    int setAudioMixingPosition(int pos);
    /**
     * Typed as Object, so any typed use of the transcoding setting needs a cast inside the
     * implementation.
     */
    void setLiveTranscoding(Object transcoding);
    void addPublishStreamUrl(String url);
    void removePublishStreamUrl(String url);
    void pause();
    void resume();
    void setClientRole(int role);
    /**
     * Deprecated; the one-argument setClientRole takes the role without a key.
     */
    @Deprecated
    void setClientRole(int role, String key);
    int SetSmoothnessFactor(int smoothness);
    int SetLighteningFactor(float Lightening);
    int StartPreProcess();
    int StopPreProcess();
    void updateSdkExtraInfo(String liveId, String vendorKey);
}
