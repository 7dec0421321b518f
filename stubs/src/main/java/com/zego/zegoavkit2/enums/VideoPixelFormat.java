// Stand-in for the Zego SDK (vendor repository only): pixel formats of rendered frames.
package com.zego.zegoavkit2.enums;

public enum VideoPixelFormat {
    PIXEL_FORMAT_UNKNOWN, PIXEL_FORMAT_I420, PIXEL_FORMAT_NV12, PIXEL_FORMAT_NV21, PIXEL_FORMAT_BGRA32, PIXEL_FORMAT_RGBA32
}
