// Stand-in for the Agora RTC SDK 2.x RtcEngine (io.agora.rtc:full-sdk 2.x, not served). No media
// flows: the engine keeps its state (channel, uid, role, mute flags, preview, custom video source
// and local renderer, audio mixing) and calls the event handler back on its own event thread, as
// the SDK does: joining, leaving, changing role while in a channel, muting the local streams and
// starting the preview of a broadcaster. Broadcasters on other devices are kept per channel
// (remoteBroadcasterJoined/Left): an engine in that channel is told that they joined (their first
// audio frame, and for one who sends video its first decoded frame while this engine's video is
// enabled) or went offline; they see this engine by the uid it joined with (uidIn).
package io.agora.rtc;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import io.agora.rtc.internal.RtcEngineImpl;
import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.VideoCanvas;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public abstract class RtcEngine {
    private static RtcEngine instance;
    private static HandlerThread eventThread;
    /** Broadcasters on other devices, by channel; whether each sends video. */
    private static final Map<String, Map<Integer, Boolean>> remoteBroadcasters = new ConcurrentHashMap<>();

    private final IRtcEngineEventHandler handler;
    private final Handler events;
    private String channel;
    private int uid;
    private long joinedAt;
    private int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private boolean audioEnabled = true;
    private boolean videoEnabled;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private boolean previewing;
    private int videoWidth = 640;
    private int videoHeight = 360;
    private IVideoSource videoSource;
    private IVideoSink localRenderer;
    private final List<String> publishUrls = new ArrayList<>();
    private String mixingFile;
    private long mixingStartedAt;
    private long mixingPausedAt;
    private int mixingDuration = -1;

    protected RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
        if (eventThread == null) {
            eventThread = new HandlerThread("agora-events");
            eventThread.start();
        }
        events = new Handler(eventThread.getLooper());
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (instance == null) {
            instance = new RtcEngineImpl(handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.leaveChannel();
            if (instance.videoSource != null) {
                instance.videoSource.onDispose();
            }
            if (instance.localRenderer != null) {
                instance.localRenderer.onDispose();
            }
            instance = null;
        }
    }

    private int elapsed() {
        return (int) (SystemClock.elapsedRealtime() - joinedAt);
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        if (channel != null) {
            return -17;
        }
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
        joinedAt = SystemClock.elapsedRealtime();
        final String joined = channel;
        final int myUid = uid;
        events.post(() -> handler.onJoinChannelSuccess(joined, myUid, elapsed()));
        publishIfBroadcasting();
        // The broadcasters already in the channel are told once the join has been to the channel's server
        // and back and their first frames have come (a second on the app's clock, in the main looper's order).
        for (Map.Entry<Integer, Boolean> remote : remoteBroadcasters.getOrDefault(joined, java.util.Collections.emptyMap()).entrySet()) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (joined.equals(channel)) {
                    firstRemoteFrames(remote.getKey(), remote.getValue());
                }
            }, 1000);
        }
        return 0;
    }

    /**
     * A broadcaster on another device is in this engine's channel: she joined, her first audio frame
     * came, and, if she sends video and this engine's video is enabled, her first video frame was decoded.
     */
    private void firstRemoteFrames(int remote, boolean video) {
        handler.onUserJoined(remote, elapsed());
        handler.onFirstRemoteAudioFrame(remote, elapsed());
        if (video && videoEnabled) {
            handler.onFirstRemoteVideoDecoded(remote, videoWidth, videoHeight, elapsed());
        }
    }

    /**
     * A broadcaster on another device joins the channel (sending video, or audio only); the engine in
     * that channel is told.
     */
    public static synchronized void remoteBroadcasterJoined(String channel, int uid, boolean video) {
        if (remoteBroadcasters.computeIfAbsent(channel, c -> new ConcurrentHashMap<>()).putIfAbsent(uid, video) == null
                && instance != null && channel.equals(instance.channel)) {
            RtcEngine engine = instance;
            engine.events.post(() -> engine.firstRemoteFrames(uid, video));
        }
    }

    /**
     * A broadcaster on another device leaves the channel; the engine in that channel is told.
     */
    public static synchronized void remoteBroadcasterLeft(String channel, int uid) {
        Map<Integer, Boolean> uids = remoteBroadcasters.get(channel);
        if (uids != null && uids.remove(uid) != null && instance != null && channel.equals(instance.channel)) {
            RtcEngine engine = instance;
            engine.events.post(() -> engine.handler.onUserOffline(uid, 0));
        }
    }

    /**
     * The uid with which this device's engine is in the channel, as the other devices in it see it
     * (0 when it is not in it).
     */
    public static synchronized int uidIn(String channel) {
        return instance != null && channel.equals(instance.channel) ? instance.uid : 0;
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = elapsed() / 1000;
        channel = null;
        events.post(() -> handler.onLeaveChannel(stats));
        return 0;
    }

    private void publishIfBroadcasting() {
        if (channel != null && clientRole == Constants.CLIENT_ROLE_BROADCASTER && audioEnabled && !localAudioMuted) {
            events.post(() -> handler.onFirstLocalAudioFrame(elapsed()));
        }
    }

    public int setClientRole(int role) {
        final int old = clientRole;
        clientRole = role;
        if (channel != null && old != role) {
            events.post(() -> handler.onClientRoleChanged(old, role));
            publishIfBroadcasting();
        }
        return 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setParameters(String parameters) {
        return 0;
    }

    public int setLogFile(String filePath) {
        File dir = new File(filePath).getParentFile();
        return dir != null && (dir.isDirectory() || dir.mkdirs()) ? 0 : -2;
    }

    public int muteLocalAudioStream(boolean muted) {
        if (localAudioMuted != muted && channel != null) {
            final int myUid = uid;
            events.post(() -> handler.onUserMuteAudio(myUid, muted));
        }
        localAudioMuted = muted;
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        if (localVideoMuted != muted && channel != null) {
            final int myUid = uid;
            events.post(() -> handler.onUserMuteVideo(myUid, muted));
        }
        localVideoMuted = muted;
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        return 0;
    }

    public int muteAllRemoteVideoStreams(boolean muted) {
        return 0;
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        return 0;
    }

    public int enableAudio() {
        audioEnabled = true;
        return 0;
    }

    public int disableAudio() {
        audioEnabled = false;
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int disableVideo() {
        videoEnabled = false;
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        videoEnabled = enabled;
        return 0;
    }

    public int enableDualStreamMode(boolean enabled) {
        return 0;
    }

    public int setRemoteVideoStreamType(int uid, int streamType) {
        return 0;
    }

    public int setVideoQualityParameters(boolean preferFrameRateOverImageQuality) {
        return 0;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return 0;
    }

    public int setVideoProfile(int width, int height, int frameRate, int bitrate) {
        videoWidth = width;
        videoHeight = height;
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int setHighQualityAudioParameters(boolean fullband, boolean stereo, boolean fullBitrate) {
        return 0;
    }

    public int setLocalRenderMode(int mode) {
        return 0;
    }

    public int setRemoteRenderMode(int uid, int mode) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        return 0;
    }

    public int enableWebSdkInteroperability(boolean enabled) {
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth) {
        return 0;
    }

    public boolean setVideoSource(IVideoSource source) {
        videoSource = source;
        return source == null || source.onInitialize(new IVideoFrameConsumer() {
            @Override
            public void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp) {
                if (localRenderer != null) {
                    localRenderer.consumeByteArrayFrame(data, format, width, height, rotation, timestamp);
                }
            }

            @Override
            public void consumeTextureFrame(int textureId, int format, int width, int height, int rotation, long timestamp, float[] matrix) {
                if (localRenderer != null) {
                    localRenderer.consumeTextureFrame(textureId, format, width, height, rotation, timestamp, matrix);
                }
            }
        });
    }

    public boolean setLocalVideoRenderer(IVideoSink render) {
        localRenderer = render;
        return render == null || render.onInitialize();
    }

    public int startPreview() {
        if (previewing) {
            return 0;
        }
        previewing = true;
        if (localRenderer != null) {
            localRenderer.onStart();
        }
        if (videoSource != null) {
            videoSource.onStart();
        }
        if (videoEnabled) {
            events.post(() -> handler.onFirstLocalVideoFrame(videoWidth, videoHeight, elapsed()));
        }
        return 0;
    }

    public int stopPreview() {
        if (previewing) {
            previewing = false;
            if (videoSource != null) {
                videoSource.onStop();
            }
            if (localRenderer != null) {
                localRenderer.onStop();
            }
        }
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int addPublishStreamUrl(String url, boolean transcodingEnabled) {
        if (url == null || publishUrls.contains(url)) {
            return -2;
        }
        publishUrls.add(url);
        return 0;
    }

    public int removePublishStreamUrl(String url) {
        return publishUrls.remove(url) ? 0 : -2;
    }

    public int setLiveTranscoding(LiveTranscoding transcoding) {
        return transcoding == null ? -2 : 0;
    }

    public int startAudioRecording(String filePath, int quality) {
        return 0;
    }

    public int stopAudioRecording() {
        return 0;
    }

    /**
     * The file must exist. Its duration is read from the file itself; mixing runs on the clock.
     */
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        if (filePath == null || !new File(filePath).isFile()) {
            return -2;
        }
        mixingFile = filePath;
        mixingStartedAt = SystemClock.elapsedRealtime();
        mixingPausedAt = 0;
        mixingDuration = -1;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            mixingDuration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            retriever.release();
        } catch (Exception ignored) {
        }
        return 0;
    }

    public int stopAudioMixing() {
        mixingFile = null;
        return 0;
    }

    public int pauseAudioMixing() {
        if (mixingFile == null || mixingPausedAt != 0) {
            return -3;
        }
        mixingPausedAt = SystemClock.elapsedRealtime();
        return 0;
    }

    public int resumeAudioMixing() {
        if (mixingFile == null || mixingPausedAt == 0) {
            return -3;
        }
        mixingStartedAt += SystemClock.elapsedRealtime() - mixingPausedAt;
        mixingPausedAt = 0;
        return 0;
    }

    public int adjustAudioMixingVolume(int volume) {
        return volume < 0 || volume > 100 ? -2 : 0;
    }

    public int getAudioMixingDuration() {
        return mixingFile == null ? -3 : mixingDuration;
    }

    public int getAudioMixingCurrentPosition() {
        if (mixingFile == null) {
            return -3;
        }
        long now = mixingPausedAt != 0 ? mixingPausedAt : SystemClock.elapsedRealtime();
        return (int) (now - mixingStartedAt);
    }

    public int setAudioMixingPosition(int pos) {
        if (mixingFile == null) {
            return -3;
        }
        long now = mixingPausedAt != 0 ? mixingPausedAt : SystemClock.elapsedRealtime();
        mixingStartedAt = now - pos;
        return 0;
    }
}
