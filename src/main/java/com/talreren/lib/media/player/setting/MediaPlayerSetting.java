package com.talreren.lib.media.player.setting;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * How ZAMediaPlayer configures its ijk player: decoder, audio output, pixel format, loop, mute,
 * and extra ijk options. Built with Builder; the one-letter setters are the ones InnerVideoView
 * calls.
 */
public class MediaPlayerSetting {

    public boolean usingMediaCodec;
    public boolean usingMediaCodecAutoRotate;
    public boolean mediaCodecHandleResolutionChange;
    public boolean usingOpenSLES;
    public boolean usingTextureMediaPlayer;
    public int overlayFormat = 842225234;
    public boolean looping;
    public boolean muted;
    public List<Option> options = new ArrayList<>();

    public boolean isUsingMediaCodec() {
        return usingMediaCodec;
    }

    public boolean isUsingMediaCodecAutoRotate() {
        return usingMediaCodecAutoRotate;
    }

    public boolean isMediaCodecHandleResolutionChange() {
        return mediaCodecHandleResolutionChange;
    }

    public boolean isUsingOpenSLES() {
        return usingOpenSLES;
    }

    public boolean isUsingTextureMediaPlayer() {
        return usingTextureMediaPlayer;
    }

    public int getOverlayFormat() {
        return overlayFormat;
    }

    public boolean isLooping() {
        return looping;
    }

    public boolean isMuted() {
        return muted;
    }

    public List<Option> getOptions() {
        return options;
    }

    /**
     * One ijk option: a string value when stringValue is set, else longValue.
     */
    public static class Option {
        public int category;
        public String name;
        public String stringValue;
        public long longValue;

        public Option(int category, String name, long longValue) {
            this.category = category;
            this.name = name;
            this.longValue = longValue;
        }
    }

    public static class Builder {
        public final MediaPlayerSetting setting = new MediaPlayerSetting();

        /** Hardware decoding. */
        public Builder a(boolean usingMediaCodec) {
            setting.usingMediaCodec = usingMediaCodec;
            return this;
        }

        /** Hardware decoder rotates by itself. */
        public Builder c(boolean autoRotate) {
            setting.usingMediaCodecAutoRotate = autoRotate;
            return this;
        }

        /** Hardware decoder follows resolution changes. */
        public Builder e(boolean handleResolutionChange) {
            setting.mediaCodecHandleResolutionChange = handleResolutionChange;
            return this;
        }

        /** Sound through OpenSL ES. */
        public Builder f(boolean usingOpenSLES) {
            setting.usingOpenSLES = usingOpenSLES;
            return this;
        }

        /** Wrap the player in a TextureMediaPlayer. */
        public Builder g(boolean usingTextureMediaPlayer) {
            setting.usingTextureMediaPlayer = usingTextureMediaPlayer;
            return this;
        }

        /** Pixel format of the video overlay, e.g. 842225234 = RV32. */
        public Builder a(int overlayFormat) {
            setting.overlayFormat = overlayFormat;
            return this;
        }

        public Builder setPixelFormat(int pixelFormat) {
            return a(pixelFormat);
        }

        public Builder b(boolean looping) {
            setting.looping = looping;
            return this;
        }

        public Builder d(boolean muted) {
            setting.muted = muted;
            return this;
        }

        /** Reconnect when a network stream breaks off. */
        public Builder setReconnect(boolean reconnect) {
            setting.options.add(new Option(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", reconnect ? 1 : 0));
            return this;
        }

        /** Seek to the exact frame rather than the nearest key frame. */
        public Builder setAccurateSeek(boolean accurateSeek) {
            setting.options.add(new Option(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", accurateSeek ? 1 : 0));
            return this;
        }

        public MediaPlayerSetting a() {
            return setting;
        }

        public MediaPlayerSetting build() {
            return setting;
        }
    }
}
