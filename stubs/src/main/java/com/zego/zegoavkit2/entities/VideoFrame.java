// Stand-in for the Zego SDK (vendor repository only): one decoded video frame, plane by plane.
package com.zego.zegoavkit2.entities;

import java.nio.ByteBuffer;

public class VideoFrame {
    public int width;
    public int height;
    public ByteBuffer[] byteBuffers = new ByteBuffer[4];
    public int[] strides = new int[4];
}
