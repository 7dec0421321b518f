package com.za.shortvideo.editor;

import android.content.Context;

import com.talreren.faceunity.FURenderer;
import com.talreren.faceunity.entity.Effect;

/**
 * The recorder's frame processing: the beauty renderer on the GL thread plus the recording
 * settings (bitrate, zoom, filter, effect) the screens set.
 */
public class ShortVideoSDK {

    public static final ShortVideoSDK instance = new ShortVideoSDK();

    public Context context;
    public FURenderer renderer;
    public int bitrate;
    public float zoom;
    public String filter = "origin";
    public Effect effect;
    public int cameraFacing;
    public int cameraOrientation;

    public static ShortVideoSDK getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        renderer = new FURenderer.Builder(this.context).maxFaces(1).build();
    }

    public void release() {
        if (renderer != null) {
            renderer.destroy();
            renderer = null;
        }
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    /**
     * Zoom from 0 to 1.
     */
    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void loadEffect(Effect effect) {
        this.effect = effect;
        if (renderer != null) {
            renderer.setEffect(effect);
        }
    }

    public void onSurfaceCreated() {
        if (renderer != null) {
            renderer.create();
        }
    }

    public void onSurfaceDestroyed() {
        if (renderer != null) {
            renderer.destroy();
        }
    }

    public void onCameraChanged(int cameraFacing, int cameraOrientation) {
        this.cameraFacing = cameraFacing;
        this.cameraOrientation = cameraOrientation;
        if (renderer != null) {
            renderer.setCameraFacing(cameraFacing);
            renderer.setRotation(cameraOrientation);
        }
    }

    /**
     * Renders a camera frame; returns the texture to show (0 before init).
     */
    public int processFrame(byte[] nv21, int texture, int width, int height) {
        if (renderer == null) {
            return 0;
        }
        return renderer.processFrame(nv21, texture, width, height);
    }
}
