package io.zego.impl;

import com.talreren.live.base.engine.AGEventHandler;
import com.talreren.live.base.entity.LiveCommonEntity;

import io.zego.wrapper.ZegoLiveRoomEngine;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Forwards the Zego engine's events to every registered AGEventHandler, under the same callbacks
 * that LiveMessageEventHandler uses for the Agora engine, so a room's handlers work on either
 * engine.
 */
public class ZegoMessageEventHandler extends ZegoLiveRoomEngine.EventHandler {
    public CopyOnWriteArrayList<AGEventHandler> handlers = new CopyOnWriteArrayList<>();

    public void addHandler(AGEventHandler handler) {
        if (handler != null) {
            handlers.add(handler);
        }
    }

    public void removeHandler(AGEventHandler handler) {
        handlers.remove(handler);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        for (AGEventHandler handler : handlers) {
            handler.onRtmpStreamingStateChanged(channel, uid, elapsed);
        }
    }

    @Override
    public void onLeaveChannel() {
        for (AGEventHandler handler : handlers) {
            handler.onRtcStats(new LiveCommonEntity.RtcStats());
        }
    }

    @Override
    public void onClientRoleChanged(int oldRole, int newRole) {
        for (AGEventHandler handler : handlers) {
            handler.onClientRoleChanged(oldRole, newRole);
        }
    }

    @Override
    public void onFirstLocalAudioFrame(int elapsed) {
        for (AGEventHandler handler : handlers) {
            handler.onUserJoined(elapsed);
        }
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        for (AGEventHandler handler : handlers) {
            handler.onUserMuteAudio(uid, muted);
        }
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        for (AGEventHandler handler : handlers) {
            handler.onUserMuteVideo(uid, muted);
        }
    }

    @Override
    public void onError(int error) {
        for (AGEventHandler handler : handlers) {
            handler.onError(error);
        }
    }
}
