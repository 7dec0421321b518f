package com.talreren.video.base.common;

import java.io.Serializable;

/**
 * Recording and output settings of a video: frame rate, bitrate, key frame interval, quality,
 * encoder mode, camera and output sizes. Built with Builder, under either of its two naming
 * styles.
 */
public class VideoParam implements Serializable {

    public int frameRate;
    public int bitRate;
    public int iFrameInterval;
    public int videoQuality;
    public int encodeMode;
    public int focusMode;
    public int videoFileFormat;
    public int orientation;
    public int cameraResolution;
    public int previewHeight;
    public int previewWidth;
    public int minFrameRate;
    public int audioChannels;
    public int outputWidth;
    public int outputHeight;
    public int maxOutputSize;
    public int outPutVideoPixel;
    public int width;
    public int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static class Builder {
        public final VideoParam param = new VideoParam();

        public Builder frameRate(int value) { param.frameRate = value; return this; }

        public Builder bitRate(int value) { param.bitRate = value; return this; }

        public Builder iFrameInterval(int value) { param.iFrameInterval = value; return this; }

        public Builder videoQuality(int value) { param.videoQuality = value; return this; }

        public Builder encodeMode(int value) { param.encodeMode = value; return this; }

        public Builder outputWidth(int value) { param.outputWidth = value; return this; }

        public Builder outputHeight(int value) { param.outputHeight = value; return this; }

        public Builder maxOutputSize(int value) { param.maxOutputSize = value; return this; }

        public Builder setFrameRate(int value) { return frameRate(value); }

        public Builder setBitRate(int value) { return bitRate(value); }

        public Builder setFocusMode(int value) { param.focusMode = value; return this; }

        public Builder setVideoFileFormat(int value) { param.videoFileFormat = value; return this; }

        public Builder setOrientation(int value) { param.orientation = value; return this; }

        public Builder setCameraResolution(int value) { param.cameraResolution = value; return this; }

        public Builder setPreviewHeight(int value) { param.previewHeight = value; return this; }

        public Builder previewWidth(int value) { param.previewWidth = value; return this; }

        public Builder minFrameRate(int value) { param.minFrameRate = value; return this; }

        public Builder audioChannels(int value) { param.audioChannels = value; return this; }

        public Builder setOutPutVideoPixel(int value) { param.outPutVideoPixel = value; return this; }

        public VideoParam build() {
            return param;
        }
    }
}
