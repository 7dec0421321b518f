package com.za.shortvideo.editor.record;

/**
 * Where the camera preview is drawn (x, y and the surface size) and the size of the recorded
 * video. width and height are the render size the renderer and encoder read: the surface size.
 */
public class CameraRenderInfo {
    public int x;
    public int y;
    public int surfaceWidth;
    public int surfaceHeight;
    public int videoWidth;
    public int videoHeight;
    public int width;
    public int height;

    public CameraRenderInfo(int x, int y, int surfaceWidth, int surfaceHeight, int videoWidth, int videoHeight) {
        this.x = x;
        this.y = y;
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.width = surfaceWidth;
        this.height = surfaceHeight;
    }
}
