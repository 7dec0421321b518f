// Stand-in for the Agora RTC SDK 2.x (not served): the SDK's GL view for custom local rendering.
// Here a plain SurfaceView that takes the engine's frames and draws nothing.
package io.agora.rtc.mediaio;

import android.content.Context;
import android.opengl.EGLContext;
import android.view.SurfaceView;

public class AgoraSurfaceView extends SurfaceView implements IVideoSink {

    public AgoraSurfaceView(Context context) {
        super(context);
    }

    public void init(EGLContext sharedContext) {
    }

    public void setBufferType(MediaIO.BufferType bufferType) {
    }

    public void setPixelFormat(MediaIO.PixelFormat pixelFormat) {
    }

    @Override
    public boolean onInitialize() {
        return true;
    }

    @Override
    public boolean onStart() {
        return true;
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDispose() {
    }

    @Override
    public void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp) {
    }

    @Override
    public void consumeTextureFrame(int textureId, int format, int width, int height, int rotation, long timestamp, float[] matrix) {
    }
}
