// Stand-in for the Zego SDK (com.zego.zegoavkit2, vendor repository only): the base of an external
// capture device. The SDK calls these methods; Client takes the captured frames.
package com.zego.zegoavkit2;

import android.view.View;

import java.nio.ByteBuffer;

public abstract class ZegoVideoCaptureDevice {

    public static class Client {

        public void onByteBufferFrameCaptured(ByteBuffer data, int width, int height, int rotation, long timestamp) {
        }

        public void destroy() {
        }
    }

    protected abstract void allocateAndStart(Client client);

    protected abstract void stopAndDeAllocate();

    protected abstract int startCapture();

    protected abstract int stopCapture();

    protected abstract int startPreview();

    protected abstract int stopPreview();

    protected abstract int setView(View view);

    protected abstract int setViewMode(int mode);

    protected abstract int setViewRotation(int rotation);

    protected abstract int setCaptureRotation(int rotation);

    protected abstract int setResolution(int width, int height);

    protected abstract int setFrameRate(int framerate);

    protected abstract int setFrontCam(int front);

    protected abstract int enableTorch(boolean enable);

    protected abstract int takeSnapshot();

    protected abstract int setPowerlineFreq(int freq);

    protected abstract int supportBufferType();
}
