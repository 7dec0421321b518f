/*
 * Adapts an IZegoVideoSource to the engine's custom capture device by attaching itself as the
 * source's frame consumer and forwarding frames to the Client the engine supplies in
 * allocateAndStart. The capture and preview flags combine into one active state, and the source
 * gets onStart or onStop only when that combined state flips. The disposed flag makes onDispose
 * run at most once, whether release or stopAndDeAllocate comes first, until the next
 * allocateAndStart resets it. The view, camera, rotation, resolution and frame-rate setters do
 * nothing and return 0.
 */
package io.zego.wrapper.bridge;

import android.view.View;

import com.zego.zegoavkit2.ZegoVideoCaptureDevice;

import io.zego.wrapper.log.ZLog;
import io.zego.wrapper.mediaio.IZegoVideoFrameConsumer;
import io.zego.wrapper.mediaio.IZegoVideoSource;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class ZegoLiveRoomVideoSourceBridge extends ZegoVideoCaptureDevice implements IZegoVideoFrameConsumer {

    public static final String TAG = ZegoLiveRoomVideoSourceBridge.class.getSimpleName();

    public IZegoVideoSource videoSource;
    public Client client;
    public boolean capturing;
    public boolean previewing;
    public AtomicBoolean disposed = new AtomicBoolean(false);

    /**
     * Combined state that drives the source's start and stop. For example, with capturing true and
     * previewing false, a stopPreview leaves this true, so the source is not stopped.
     */
    public final boolean isActive() {
        return capturing || previewing;
    }

    @Override
    public void allocateAndStart(Client client) {
        ZLog.logVerbose(TAG, "allocateAndStart client: " + client);
        this.client = client;
        // videoSource is dereferenced directly here, so it must be assigned before the engine
        // calls this method.
        videoSource.attachConsumer(this);
        // Resetting the flag lets a later release or stopAndDeAllocate dispose the source again
        // after a new allocation.
        disposed.set(false);
    }


    @Override
    public int setView(View view) {
        return 0;
    }

    @Override
    public int setViewMode(int mode) {
        return 0;
    }

    @Override
    public int setViewRotation(int rotation) {
        return 0;
    }

    @Override
    public int setCaptureRotation(int rotation) {
        return 0;
    }

    public synchronized void release() {
        ZLog.logVerbose(TAG, "release hasDispose: " + disposed.get());
        // compareAndSet ensures that only the first of release and stopAndDeAllocate calls
        // onDispose.
        if (disposed.compareAndSet(false, true)) {
            videoSource.onDispose();
        }
        // After this, the start and stop methods still update their flags but return before
        // touching the source.
        videoSource = null;
    }


    @Override
    public int enableTorch(boolean enable) {
        return 0;
    }

    @Override
    public int takeSnapshot() {
        return 0;
    }

    @Override
    public int setFrontCam(int front) {
        return 0;
    }

    @Override
    public int startCapture() {
        ZLog.logVerbose(TAG, "startCapture client: " + client);
        // Trace with both flags false: old is false and new is true, so onStart runs. A later
        // startPreview sees true before and after, so nothing is called.
        boolean oldState = isActive();
        capturing = true;
        // The flag is updated before this check so that state stays consistent even when no source
        // is attached.
        if (videoSource == null) {
            return 0;
        }

        boolean newState = isActive();
        if (oldState != newState) {
            if (newState) {
                videoSource.onStart();
            } else {
                videoSource.onStop();
            }
        }
        return 0;
    }

    @Override
    public int startPreview() {
        ZLog.logVerbose(TAG, "startCapture client: " + client);

        boolean oldState = isActive();
        previewing = true;
        if (videoSource == null) {
            return 0;
        }

        boolean newState = isActive();
        if (oldState != newState) {
            if (newState) {
                videoSource.onStart();
            } else {
                videoSource.onStop();
            }
        }
        return 0;
    }

    @Override
    public int setPowerlineFreq(int freq) {
        return 0;
    }

    @Override
    public void stopAndDeAllocate() {
        ZLog.logVerbose(TAG, "stopAndDeAllocate client: " + client + ", hasDispose: " + disposed.get());
        // client is dereferenced directly, so this relies on allocateAndStart having supplied one.
        client.destroy();
        client = null;
        // If release already ran, the flag is true and the now-null videoSource is not
        // dereferenced.
        if (disposed.compareAndSet(false, true)) {
            videoSource.onDispose();
        }
    }

    @Override
    public int stopCapture() {
        ZLog.logVerbose(TAG, "stopCapture client: " + client);

        boolean oldState = isActive();
        capturing = false;
        if (videoSource == null) {
            return 0;
        }

        boolean newState = isActive();
        if (oldState != newState) {
            if (newState) {
                videoSource.onStart();
            } else {
                videoSource.onStop();
            }
        }
        return 0;
    }

    @Override
    public int stopPreview() {
        ZLog.logVerbose(TAG, "startCapture client: " + client);

        boolean oldState = isActive();
        previewing = false;
        if (videoSource == null) {
            return 0;
        }

        boolean newState = isActive();
        if (oldState != newState) {
            if (newState) {
                videoSource.onStart();
            } else {
                videoSource.onStop();
            }
        }
        return 0;
    }

    @Override
    public int setResolution(int width, int height) {
        return 0;
    }

    @Override
    public int setFrameRate(int framerate) {
        return 0;
    }

    @Override
    public int supportBufferType() {
        // maps the source's buffer type to the capture device's buffer type
        switch (videoSource.getBufferType()) {
            // Source types 1 and 2 both become device value 1, type 3 becomes 8, and any other
            // type yields 0.
            case 1:
            case 2:
                return 1;
            case 3:
                return 8;
            default:
                return 0;
        }
    }

    /**
     * Frames from the source reach the engine's client only while capture or preview runs.
     */
    @Override
    public void consumeByteBufferFrame(ByteBuffer buffer, int pixelFormat, int width, int height, int rotation, long timestamp) {
        // The null check drops frames that arrive after stopAndDeAllocate has cleared the client.
        // The pixelFormat argument is not forwarded.
        if (client != null && isActive()) {
            client.onByteBufferFrameCaptured(buffer, width, height, rotation, timestamp);
        }
    }

    @Override
    public void consumeByteArrayFrame(byte[] data, int pixelFormat, int width, int height, int rotation, long timestamp) {
        // ByteBuffer.wrap shares the caller's array instead of copying it, so the forwarded buffer
        // reads the caller's data directly.
        consumeByteBufferFrame(ByteBuffer.wrap(data), pixelFormat, width, height, rotation, timestamp);
    }
}
