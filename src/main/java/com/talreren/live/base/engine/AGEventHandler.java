/*
 * Base event receiver for the live engine. Every method is an empty no-op, so a subclass overrides
 * only the events it needs and the rest are silently dropped. Handlers are added and removed
 * through ILiveEngine's addEngineEventHandlerView and removeEngineEventHandlerView. Many events
 * come as overloads with different parameters, some taking LiveCommonEntity types and some taking
 * Agora's IRtcEngineEventHandler types.
 */
package com.talreren.live.base.engine;

import com.talreren.live.base.entity.LiveCommonEntity;

import io.agora.rtc.IRtcEngineEventHandler;
import io.entity.LiveRemoteVideoStats;

public class AGEventHandler {

    /**
     * This and the four-argument onFirstRemoteVideoDecoded are separate methods; a subclass must
     * override the exact signature that gets called, or its code never runs.
     */
    public void onFirstRemoteVideoDecoded(int uid, int width, int height) {
    }

    public void onVideoSizeChanged(int uid, int width, int height, int rotation) {
    }

    public void onUserJoined(int uid) {
    }

    public void onLeaveChannel() {
    }

    /**
     * LiveCommonEntity.RtcStats declares no fields, so this method and onRtcStats receive an
     * object that carries no values.
     */
    public void onRtcStatsUpdated(LiveCommonEntity.RtcStats stats) {
    }

    public void onRtcStats(LiveCommonEntity.RtcStats stats) {
    }

    public void onRemoteVideoStateChanged(final int uid, final int state) {
    }

    /**
     * txQuality is an int while rxQuality and level are shorts; the three-int onNetworkQuality
     * below is a different method and needs its own override.
     */
    public void onNetworkQuality(final int uid, final int txQuality, final short rxQuality, final short level) {
    }

    public void onLocalVideoStateChanged(final int localVideoState, final int error) {
    }

    public void onRemoteVideoStats(LiveCommonEntity.RemoteVideoStats stats) {
    }

    public void onAudioVolumeIndication(LiveCommonEntity.RoomAudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onConnectionLost() {
    }

    public void onLocalVideoStats(LiveCommonEntity.LocalVideoStats stats) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onRemoteAudioStateChanged(final int uid, int state, final int reason, final int elapsed) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    public void onFirstLocalVideoFrame(int width, int height) {
    }

    public void onError(int error) {
    }

    public void onAudioMixingStateChanged(final int state, final int errorCode, int id) {
    }

    public void onAudioRouteChanged(int routing, int id) {
    }

    public void onRtmpStreamingStateChanged(String s, int i, int i1) {

    }

    public void onStreamPublished(String s, int i, int i1) {

    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onRoleChanged(int oldRole, int newRole) {
    }

    public void onClientRoleChanged(int oldRole, int newRole) {
    }

    public void onFirstLocalAudioFrame(int elapsed) {
    }

    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
    }

    public void onFirstRemoteAudioFrame(int uid, int elapsed) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
    }

    public void onLocalVideoStateChanged(int localVideoState, int error, int elapsed) {
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    public void onConnectionInterrupted() {
    }

    /**
     * Takes Agora's RtcStats, unlike the no-argument onLeaveChannel; the two are overridden
     * separately.
     */
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
    }

    public void onUpdateSessionStats(IRtcEngineEventHandler.RtcStats stats) {
    }

    public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats) {
    }

    /**
     * onRemoteVideoStates, spelled with "States", takes LiveRemoteVideoStats and is distinct from
     * onRemoteVideoStats, which takes LiveCommonEntity.RemoteVideoStats.
     */
    public void onRemoteVideoStates(LiveRemoteVideoStats stats) {
    }

}
