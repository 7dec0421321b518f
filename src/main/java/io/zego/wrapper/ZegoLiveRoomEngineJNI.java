/*
 * Declares static native calls for video render type, render callback setup, and render and
 * preview switches; the static block loads the native library when the class initializes.
 */
package io.zego.wrapper;

public final class ZegoLiveRoomEngineJNI {

    public static native void setVideoRenderType(int type);
    public static native void setupVideoRenderCallback();
    public static native void enableVideoRender(boolean enable, String sessionId);
    public static native void enableVideoPreview(boolean enable);

    static {
        System.loadLibrary("zegoliveroomengine");
    }

}
