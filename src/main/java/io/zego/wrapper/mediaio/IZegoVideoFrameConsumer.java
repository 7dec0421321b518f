/*
 * Accepts frames as a ByteBuffer or a byte array; the renderer picks one per sink through
 * getBufferType.
 */
package io.zego.wrapper.mediaio;

import java.nio.ByteBuffer;

public interface IZegoVideoFrameConsumer {
    void consumeByteBufferFrame(ByteBuffer buffer, int pixelFormat, int width, int height, int rotation, long timestamp);
    void consumeByteArrayFrame(byte[] data, int pixelFormat, int width, int height, int rotation, long timestamp);
}
