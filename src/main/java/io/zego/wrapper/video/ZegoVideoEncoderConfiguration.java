package io.zego.wrapper.video;

/**
 * Capture size, encoded (output) size, frame rate and bitrate of the published video.
 */
public class ZegoVideoEncoderConfiguration {
    public VideoDimensions dimensions;
    public int frameRate;
    public int bitrate;
    public int orientationMode;

    /**
     * The output size starts equal to the capture size.
     */
    public static class VideoDimensions {
        public int width;
        public int height;
        public int outputWidth;
        public int outputHeight;

        public VideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
            this.outputWidth = width;
            this.outputHeight = height;
        }
    }

    public ZegoVideoEncoderConfiguration(int width, int height, int frameRate, int bitrate, int orientationMode) {
        this.dimensions = new VideoDimensions(width, height);
        this.frameRate = frameRate;
        this.bitrate = bitrate;
        this.orientationMode = orientationMode;
    }
}
