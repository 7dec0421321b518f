// Stand-in for com.faceunity.wrapper.faceunity, the FaceUnity beauty SDK (not served, native).
// Its licence check always refuses: fuSetup answers 0, so no item is created and frames are
// passed through unchanged (the input texture comes back).
package com.faceunity.wrapper;

public class faceunity {

    public static int fuSetup(byte[] v3data, byte[] authpack) {
        return 0;
    }

    public static int fuCreateItemFromPackage(byte[] data) {
        return 0;
    }

    public static int fuItemSetParam(int item, String name, double value) {
        return 0;
    }

    public static void fuDestroyItem(int item) {
    }

    public static int fuSetMaxFaces(int maxFaces) {
        return 0;
    }

    public static int fuDualInputToTexture(byte[] img, int texture, int flags, int w, int h, int frameId, int[] items) {
        return texture;
    }

    public static int fuRenderToTexture(int texture, int w, int h, int frameId, int[] items, int flags) {
        return texture;
    }
}
