/*
 * Plain mutable holder for live engine session settings: channel, user id, video size, frame rate,
 * bitrate, profiles, roles, engine mode and audio mute state.
 */
package com.talreren.live.base.entity;

public class EngineConfig {
    public final static int PROFILE_MODE_DEFAULT = 0;
    public final static int PROFILE_MODE_CUSTOM = 1;

    public String channel;
    public int uid;
    public int profileMode;
    public int videoWidth;
    public int videoHeight;
    public int frameRate;
    public int bitrate;
    public int videoProfile;
    public int clientVideoProfile;
    public int clientRole;
    public int engineMode;
    public boolean audioMuted;

    /**
     * Clears only the channel; every other field keeps its value.
     */
    public void reset() {
        channel = null;
    }
}
