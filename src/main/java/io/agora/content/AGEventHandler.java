/*
 * Base listener for live engine events, passed to ILiveEngine.addEngineEventHandlerView and
 * removeEngineEventHandlerView. It covers channel join and leave, first frames, remote users
 * joining, leaving and muting, connection loss, statistics, volume, network quality, role changes
 * and errors. A subclass overrides only the callbacks it cares about.
 */
package io.agora.content;

import io.agora.rtc.IRtcEngineEventHandler;
import io.entity.LiveRemoteVideoStats;
import io.entity.LiveRoomAudioVolumeInfo;

/**
 * Every method body is empty, so any event a subclass does not override is dropped without effect.
 */
public class AGEventHandler {

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }


    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {

    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {

    }

    public void onUserOffline(int uid, int reason) {

    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {

    }

    public void onConnectionLost() {
    }

    public void onConnectionInterrupted() {
    }

    public void onFirstLocalAudioFrame(int elapsed) {

    }

    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {

    }

    public void onFirstRemoteAudioFrame(int uid, int elapsed) {

    }

    /**
     * Leave and session statistics arrive as the SDK's own RtcStats type.
     */
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {

    }

    public void onAudioQuality(int uid, int quality, short delay, short lost) {

    }

    public void onUserMuteAudio(int uid, boolean mute) {
    }

    public void onUserMuteVideo(final int uid, final boolean muted) {
    }


    public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats) {

    }


    /**
     * Unlike the statistics callbacks, volume reports use the program's LiveRoomAudioVolumeInfo
     * array, together with a single total volume.
     */
    public void onAudioVolumeIndication(LiveRoomAudioVolumeInfo[] liveRoomAudioVolumeInfos, int totalVolume) {

    }

    public void onError(int error) {
    }

    public void onRoleChanged(int old, int rew) {

    }

    public void onUpdateSessionStats(IRtcEngineEventHandler.RtcStats rtcStats) {

    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {

    }

    /**
     * Remote video state uses the program's LiveRemoteVideoStats type rather than an SDK stats
     * class.
     */
    public void onRemoteVideoStates(LiveRemoteVideoStats liveRemoteVideoStats) {

    }

}
