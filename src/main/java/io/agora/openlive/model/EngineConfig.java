package io.agora.openlive.model;

import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * Mutable holder; every field is public and set directly by callers.
 */
public class EngineConfig {
    public final static int PROFILE_MODE_DEFAULT = 0;
    public final static int PROFILE_MODE_CUSTOM = 1;

    public String mChannel;
    public int mUid;
    @Deprecated
    public String mBroadCasterToken;
    public int mProfileMode;
    public int mWidth;
    public int mHeight;
    public int mFps;
    public int mBitrate;
    public int mAudioProfile;
    public int mVideoProfile;
    public VideoEncoderConfiguration mEncoderConfig;
    public int mClientRole;

    /**
     * Only the channel is cleared; every other field keeps its value.
     */
    public void reset() {
        mChannel = null;
    }
}
