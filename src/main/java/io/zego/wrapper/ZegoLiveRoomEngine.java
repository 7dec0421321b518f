package io.zego.wrapper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.zego.zegoavkit2.audioplayer.ZegoAudioPlayer;
import com.zego.zegoliveroom.ZegoLiveRoom;

import io.zego.wrapper.callback.ZegoLiveRoomEngineDestroyCompletionCallback;
import io.zego.wrapper.live.ZegoLiveTranscoding;
import io.zego.wrapper.log.ZLog;
import io.zego.wrapper.video.ZegoLiveRoomVideoCanvas;
import io.zego.wrapper.video.ZegoVideoEncoderConfiguration;

import java.io.File;

/**
 * Agora-style engine over the Zego live-room SDK, one per process. A channel is a Zego room; a
 * broadcaster (role 1) publishes the stream "channel_uid", and a remote user's video is the stream
 * of that uid. Events reach the EventHandler on the main thread. Calls that need the SDK return 0
 * when it accepted them and -1 when not.
 */
public class ZegoLiveRoomEngine {
    public static final int ROLE_BROADCASTER = 1;
    public static final int ROLE_AUDIENCE = 2;
    public static final int MIXING_SOUND_ID = 1;

    public static ZegoLiveRoomEngine instance;

    /**
     * Engine events; every callback is empty.
     */
    public abstract static class EventHandler {
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        }

        public void onLeaveChannel() {
        }

        public void onClientRoleChanged(int oldRole, int newRole) {
        }

        public void onFirstLocalAudioFrame(int elapsed) {
        }

        public void onUserMuteAudio(int uid, boolean muted) {
        }

        public void onUserMuteVideo(int uid, boolean muted) {
        }

        public void onError(int error) {
        }
    }

    public final ZegoLiveRoom liveRoom = new ZegoLiveRoom();
    public final EventHandler handler;
    public final Handler events = new Handler(Looper.getMainLooper());
    public int uid;
    public String liveId;
    public String channel;
    public int clientRole = ROLE_AUDIENCE;
    public long joinedAt;
    public boolean localAudioMuted;
    public boolean localVideoMuted;
    public ZegoLiveTranscoding liveTranscoding;
    public ZegoAudioPlayer audioPlayer;

    private ZegoLiveRoomEngine(EventHandler handler) {
        this.handler = handler;
        liveRoom.setZegoLivePublisherCallback((stateCode, streamID) -> {
            if (stateCode == 0) {
                handler.onFirstLocalAudioFrame(elapsed());
            } else {
                handler.onError(stateCode);
            }
        });
    }

    /**
     * Returns the existing engine if there is one. Throws when the SDK refuses the app id and sign.
     */
    public static synchronized ZegoLiveRoomEngine create(Context context, long appId, byte[] appSign, boolean lowLatency, EventHandler handler) {
        if (instance == null) {
            ZegoLiveRoomEngine engine = new ZegoLiveRoomEngine(handler);
            engine.liveRoom.setLatencyMode(lowLatency);
            if (!engine.liveRoom.initSDK(appId, appSign)) {
                throw new IllegalStateException("zego initSDK failed: " + appId);
            }
            instance = engine;
        }
        return instance;
    }

    public static String getSdkVersion() {
        return ZegoLiveRoom.version();
    }

    /**
     * Logs go to the directory of the given file.
     */
    public static boolean setLogFile(String path) {
        return ZLog.init(2, new File(path).getParent(), Log.DEBUG, Log.DEBUG);
    }

    public static synchronized void destroy(ZegoLiveRoomEngineDestroyCompletionCallback callback) {
        if (instance != null) {
            instance.leaveChannel();
            if (instance.audioPlayer != null) {
                instance.audioPlayer.destroyAudioPlayer();
            }
            instance.liveRoom.unInitSDK();
            instance = null;
        }
        if (callback != null) {
            callback.onDestroyComplete();
        }
    }

    public final int elapsed() {
        return (int) (SystemClock.elapsedRealtime() - joinedAt);
    }

    public final String streamId(int uid) {
        return channel + "_" + uid;
    }

    public static int result(boolean accepted) {
        return accepted ? 0 : -1;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * The live id titles the published stream.
     */
    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setVendorKey(String vendorKey) {
        liveRoom.setCustomToken(vendorKey);
    }

    public int joinChannel(String token, String channelName, int uid, String optionalInfo) {
        if (channel != null) {
            return -1;
        }
        if (token != null) {
            liveRoom.setCustomToken(token);
        }
        this.uid = uid;
        joinedAt = SystemClock.elapsedRealtime();
        boolean accepted = liveRoom.loginRoom(channelName, clientRole, (errorCode, streams) -> {
            if (errorCode != 0) {
                channel = null;
                handler.onError(errorCode);
                return;
            }
            handler.onJoinChannelSuccess(channelName, this.uid, elapsed());
            if (clientRole == ROLE_BROADCASTER) {
                liveRoom.startPublishing(streamId(this.uid), liveId, 0);
            }
        });
        if (accepted) {
            channel = channelName;
        }
        return result(accepted);
    }

    public void leaveChannel() {
        if (channel != null) {
            liveRoom.logoutRoom();
            channel = null;
            events.post(handler::onLeaveChannel);
        }
    }

    /**
     * In a channel, becoming a broadcaster starts publishing and becoming audience stops it.
     */
    public void setClientRole(int role) {
        int oldRole = clientRole;
        clientRole = role;
        if (channel != null && oldRole != role) {
            if (role == ROLE_BROADCASTER) {
                liveRoom.startPublishing(streamId(uid), liveId, 0);
            } else {
                liveRoom.stopPublishing();
            }
            events.post(() -> handler.onClientRoleChanged(oldRole, role));
        }
    }

    public int muteLocalAudioStream(boolean muted) {
        if (channel != null && localAudioMuted != muted) {
            int myUid = uid;
            events.post(() -> handler.onUserMuteAudio(myUid, muted));
        }
        localAudioMuted = muted;
        return result(liveRoom.enableMic(!muted));
    }

    public int muteLocalVideoStream(boolean muted) {
        if (channel != null && localVideoMuted != muted) {
            int myUid = uid;
            events.post(() -> handler.onUserMuteVideo(myUid, muted));
        }
        localVideoMuted = muted;
        return result(liveRoom.enableCamera(!muted));
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return result(liveRoom.enableSpeaker(!muted));
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        return result(liveRoom.activateAudioPlayStream(streamId(uid), !muted));
    }

    public int enableAudio() {
        return result(liveRoom.enableMic(true));
    }

    public int enableVideo() {
        return result(liveRoom.enableCamera(true));
    }

    public int disableVideo() {
        return result(liveRoom.enableCamera(false));
    }

    public void enableAudioVolumeIndication(int interval) {
        liveRoom.setSoundLevelMonitorCycle(interval);
    }

    public int startPreview() {
        return result(liveRoom.startPreview());
    }

    public int stopPreview() {
        return result(liveRoom.stopPreview());
    }

    /**
     * A null canvas takes the preview off its view.
     */
    public void setupLocalVideo(ZegoLiveRoomVideoCanvas canvas) {
        if (canvas == null) {
            liveRoom.setPreviewView(null);
        } else {
            liveRoom.setPreviewView(canvas.view);
            liveRoom.setPreviewViewMode(canvas.renderMode);
        }
    }

    public void setupRemoteVideo(ZegoLiveRoomVideoCanvas canvas) {
        liveRoom.startPlayingStream(streamId(canvas.uid), canvas.view);
    }

    public int setVideoEncoderConfiguration(ZegoVideoEncoderConfiguration configuration) {
        ZegoVideoEncoderConfiguration.VideoDimensions d = configuration.dimensions;
        return result(liveRoom.setAVConfig(d.width, d.height, d.outputWidth, d.outputHeight,
                configuration.frameRate, configuration.bitrate));
    }

    public void addPublishStreamUrl(String url, boolean transcodingEnabled) {
        liveRoom.addPublishTarget(url, streamId(uid));
    }

    public void removePublishStreamUrl(String url, boolean transcodingEnabled) {
        liveRoom.deletePublishTarget(url, streamId(uid));
    }

    public void setLiveTranscoding(ZegoLiveTranscoding transcoding) {
        liveTranscoding = transcoding;
    }

    public final ZegoAudioPlayer audioPlayer() {
        if (audioPlayer == null) {
            audioPlayer = new ZegoAudioPlayer();
        }
        return audioPlayer;
    }

    /**
     * cycle 1 plays the file once; any other count loops it.
     */
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        if (filePath == null || !new File(filePath).isFile()) {
            return -1;
        }
        audioPlayer().playEffect(MIXING_SOUND_ID, filePath, cycle != 1, cycle);
        return 0;
    }

    public int stopAudioMixing() {
        audioPlayer().stopEffect(MIXING_SOUND_ID);
        return 0;
    }

    public int adjustAudioMixingVolume(int volume) {
        audioPlayer().setVolumeAll(volume);
        return 0;
    }
}
