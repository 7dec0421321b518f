package io.zego.wrapper.mediaio;

/**
 * 自定义视频输入输出的定义
 */
public final class MediaIO {

    /**
     * Pixel format,
     */
    public static final class PixelFormat {
        /**
         * These codes are passed to sinks as pixelFormat. 2 is not assigned.
         */
        public static final int PIXEL_FORMAT_UNKNOWN    = 0;    ///< Unknown
        public static final int PIXEL_FORMAT_I420       = 1;    ///< y420 planar
        public static final int PIXEL_FORMAT_NV21       = 3;    ///< y420 semi-planar
        public static final int PIXEL_FORMAT_RGBA32     = 4;    ///< RGBA 32
    }

    /**
     * buffer type ,
     */
    public static final class BufferType {
        /**
         * The value returned by getBufferType selects the consume method. Any other value drops
         * the frame.
         */
        public static final int BYTE_ARRAY = 2;             ///< Use byte array as data carrier
        public static final int BYTE_BUFFER = 1;            ///< Use byte buffer as data carrier
    }

    /**
     * Video sink render type
     */
    public static final class VideoSinkRenderType {
    }
}
