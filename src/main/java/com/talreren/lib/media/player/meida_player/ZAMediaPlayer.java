/*
 * Concrete player built on IjkMediaPlayer. The constructor creates the native player and sets the
 * log level, and configure then turns a MediaPlayerSetting into ijk options plus mute, looping and
 * screen-on settings. ijkPlayer starts as the same object the superclass wraps and may be replaced
 * by a TextureMediaPlayer wrapper, while the superclass keeps forwarding to the raw
 * IjkMediaPlayer. configure returns this, so it can be chained after construction.
 */
package com.talreren.lib.media.player.meida_player;

import com.talreren.lib.media.player.setting.MediaPlayerSetting;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.TextureMediaPlayer;

public class ZAMediaPlayer extends MediaPlayerProxy {
    /**
     * Starts equal to getPlayer(). After configure with texture rendering it is a
     * TextureMediaPlayer around that player; only configure and applyMute use it.
     */
    public tv.danmaku.ijk.media.player.IMediaPlayer ijkPlayer;

    /**
     * The superclass must receive the player first, because getPlayer fills ijkPlayer.
     */
    public ZAMediaPlayer() {
        super(new IjkMediaPlayer());
        ijkPlayer = getPlayer();
        initLogging();
        initDefaults();
    }

    /**
     * A null setting leaves every option untouched and returns this.
     */
    public ZAMediaPlayer configure(MediaPlayerSetting mediaPlayerSetting) {
        if (mediaPlayerSetting == null) {
            return this;
        }
        // All casts to IjkMediaPlayer happen before ijkPlayer can be replaced by the
        // TextureMediaPlayer wrapper. That wrapper is not an IjkMediaPlayer, so a cast after the
        // swap would fail.
        if (mediaPlayerSetting.isUsingMediaCodec()) {
            ((IjkMediaPlayer) ijkPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
            if (mediaPlayerSetting.isUsingMediaCodecAutoRotate()) {
                ((IjkMediaPlayer) ijkPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
            } else {
                ((IjkMediaPlayer) ijkPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0);
            }
            if (mediaPlayerSetting.isMediaCodecHandleResolutionChange()) {
                ((IjkMediaPlayer) ijkPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
            } else {
                ((IjkMediaPlayer) ijkPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 0);
            }
        } else {
            ((IjkMediaPlayer) ijkPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
        }

        if (mediaPlayerSetting.isUsingOpenSLES()) {
            ((IjkMediaPlayer) ijkPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 1);
        } else {
            ((IjkMediaPlayer) ijkPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
        }
        ((IjkMediaPlayer) ijkPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", mediaPlayerSetting.getOverlayFormat());
        ((IjkMediaPlayer) ijkPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        ((IjkMediaPlayer) ijkPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

        ((IjkMediaPlayer) ijkPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);

        ((IjkMediaPlayer) ijkPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);

        ((IjkMediaPlayer) ijkPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100L);
        ((IjkMediaPlayer) ijkPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 32L);
        ((IjkMediaPlayer) ijkPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1L);
        ((IjkMediaPlayer) ijkPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0L);


        // Wraps the player for texture-based rendering. The superclass still holds the unwrapped
        // player, so calls made through MediaPlayerProxy bypass the wrapper.
        if (mediaPlayerSetting.isUsingTextureMediaPlayer()) {
            ijkPlayer = new TextureMediaPlayer(ijkPlayer);
        }

        // Mute and looping go through ijkPlayer, which is the wrapper when one was created.
        applyMute(mediaPlayerSetting.isMuted());
        ijkPlayer.setLooping(mediaPlayerSetting.isLooping());
        ijkPlayer.setScreenOnWhilePlaying(true);

        // Custom options are applied after the fixed ones, so an entry with the same category and
        // name is the last one set.
        if (mediaPlayerSetting.getOptions() != null && !mediaPlayerSetting.getOptions().isEmpty()) {
            for (MediaPlayerSetting.Option customOption : mediaPlayerSetting.getOptions()) {
                // Null entries are skipped.
                if (customOption == null) {
                    continue;
                }
                // A non-null stringValue selects the string overload; otherwise longValue is sent.
                // getPlayer() is used because ijkPlayer may already be the wrapper.
                if (customOption.stringValue != null) {
                    ((IjkMediaPlayer) getPlayer()).setOption(customOption.category, customOption.name, customOption.stringValue);
                } else {
                    ((IjkMediaPlayer) getPlayer()).setOption(customOption.category, customOption.name, customOption.longValue);
                }
            }
        }

        return this;

    }

    /**
     * Mute sets both channels to 0 and unmute sets both to 1, so any other volume set earlier
     * through setVolume is replaced on unmute.
     */
    public void applyMute(boolean isMuted) {
        if (ijkPlayer != null) {
            if (isMuted) {
                ijkPlayer.setVolume(0f, 0f);
            } else {
                ijkPlayer.setVolume(1f, 1f);
            }
        }
    }

    /**
     * native_setLogLevel is a static call, so it is not tied to this player instance.
     */
    public final void initLogging() {
        IjkMediaPlayer.native_setLogLevel(tv.danmaku.ijk.media.player.IjkMediaPlayer.IJK_LOG_DEBUG);
    }

    public final void initDefaults() {
    }
}
