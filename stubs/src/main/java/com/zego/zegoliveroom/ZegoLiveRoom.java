// Stand-in for the Zego live-room SDK (com.zego.zegoliveroom.ZegoLiveRoom, vendor repository only).
// No media flows: it keeps the room, the published stream and its CDN targets, and calls the
// callbacks back on the main thread as the SDK does.
package com.zego.zegoliveroom;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.ArrayList;
import java.util.List;

public class ZegoLiveRoom {
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean initialized;
    private String roomID;
    private String publishingStreamID;
    private final List<String> publishTargets = new ArrayList<>();
    private IZegoLivePublisherCallback publisherCallback;

    public static String version() {
        return "stand-in";
    }

    public boolean initSDK(long appID, byte[] appSign) {
        initialized = appSign != null;
        return initialized;
    }

    public boolean unInitSDK() {
        logoutRoom();
        initialized = false;
        return true;
    }

    public void setLatencyMode(boolean low) {
    }

    public void setCustomToken(String token) {
    }

    public boolean loginRoom(String roomID, int role, IZegoLoginCompletionCallback callback) {
        if (!initialized || roomID == null || this.roomID != null) {
            return false;
        }
        this.roomID = roomID;
        main.post(() -> callback.onLoginCompletion(0, new ZegoStreamInfo[0]));
        return true;
    }

    public boolean logoutRoom() {
        stopPublishing();
        roomID = null;
        return true;
    }

    public void setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) {
        publisherCallback = callback;
    }

    public boolean startPublishing(String streamID, String title, int flag) {
        if (roomID == null || publishingStreamID != null) {
            return false;
        }
        publishingStreamID = streamID;
        if (publisherCallback != null) {
            IZegoLivePublisherCallback callback = publisherCallback;
            main.post(() -> callback.onPublishStateUpdate(0, streamID));
        }
        return true;
    }

    public boolean stopPublishing() {
        publishingStreamID = null;
        publishTargets.clear();
        return true;
    }

    public boolean addPublishTarget(String url, String streamID) {
        if (publishingStreamID == null || !publishingStreamID.equals(streamID) || publishTargets.contains(url)) {
            return false;
        }
        publishTargets.add(url);
        return true;
    }

    public boolean deletePublishTarget(String url, String streamID) {
        return publishTargets.remove(url);
    }

    public boolean enableMic(boolean enable) {
        return true;
    }

    public boolean enableCamera(boolean enable) {
        return true;
    }

    public boolean enableSpeaker(boolean enable) {
        return true;
    }

    public boolean activateAudioPlayStream(String streamID, boolean active) {
        return true;
    }

    public boolean setAVConfig(int captureWidth, int captureHeight, int encodeWidth, int encodeHeight, int fps, int bitrate) {
        return true;
    }

    public boolean setPreviewView(View view) {
        return true;
    }

    public boolean setPreviewViewMode(int mode) {
        return true;
    }

    public boolean startPreview() {
        return initialized;
    }

    public boolean stopPreview() {
        return true;
    }

    public boolean startPlayingStream(String streamID, View view) {
        return roomID != null;
    }

    public boolean setSoundLevelMonitorCycle(int ms) {
        return true;
    }
}
