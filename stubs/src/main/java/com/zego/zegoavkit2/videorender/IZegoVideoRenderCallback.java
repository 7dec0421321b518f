// Stand-in for the Zego SDK (vendor repository only): receives frames for external rendering.
package com.zego.zegoavkit2.videorender;

import com.zego.zegoavkit2.entities.VideoFrame;
import com.zego.zegoavkit2.enums.VideoPixelFormat;

public interface IZegoVideoRenderCallback {
    void onVideoRenderCallback(VideoFrame frame, VideoPixelFormat format, String streamID);

    void setRotation(String streamID, int rotation);

    void setFlipMode(String streamID, int mode);
}
