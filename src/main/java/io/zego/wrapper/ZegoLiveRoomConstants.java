/*
 * Groups the wrapper's constant categories as empty nested final classes, one per topic: channel
 * profile, client role, audio profile and scenario, connection state and change reason, video
 * stream states, network quality, reverb, recording quality, mixing events and errors, mirror
 * mode, log filter, camera, warning and error codes.
 */
package io.zego.wrapper;

public class ZegoLiveRoomConstants {

    public static final class ChannelProfile {
    }

    public static final class ClientRole {
    }

    public static final class AudioProfile {
    }

    public static final class AudioScenario {
    }

    public static final class ConnectionStateType {
    }

    public static final class ConnectionChangedReason {
    }

    public static final class LocalVideoStreamState {
    }

    public static final class VideoRemoteState {
    }

    public static final class ZegoNetworkQuality {
    }

    public static final class AudioReverbKey {
    }

    public static final class AudioRecordingQuality {
    }

    public static final class MediaEngineAudioEventMixing {
    }

    public static final class MediaEngineAudioErrorMixing {
    }

    public static final class VideoMirrorMode {
    }

    public static final class ZegoLogFilter {
    }

    public static final class CameraDevice {
    }

    public static final class WarningCode {
    }

    public static final class ErrorCode {
    }

}
