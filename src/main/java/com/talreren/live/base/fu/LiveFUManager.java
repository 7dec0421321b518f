/*
 * Wraps one shared FURenderer for live video: init stores the application context and calls
 * applyRenderConfig, which builds the renderer on first use or else updates its input flags. It
 * then sets rotation and camera facing from the camera type and Constant.scaleLevel, and applies
 * either the Constant beauty values or neutral ones depending on Constant.enabled. Frame, texture,
 * size and effect calls pass straight to the renderer; while no renderer exists they do nothing,
 * and the frame calls return the given frameIndex.
 */
package com.talreren.live.base.fu;

import android.content.Context;

import com.talreren.faceunity.FURenderer;
import com.talreren.faceunity.entity.Effect;
import com.talreren.live.base.common.Constant;

public class LiveFUManager {
    public FURenderer renderer;
    public Context applicationContext;

    private LiveFUManager() {
    }

    public static LiveFUManager getInstance() {
        return SINGLETON.instance;
    }

    /**
     * Example: cameraType 1 with scaleLevel 1 gives rotation 270, facing 1 and flags 1; cameraType
     * 0 with scaleLevel 1 gives rotation 0, facing 0 and flags 0x20; any other scaleLevel gives 90
     * or 180 instead.
     */
    public void applyRenderConfig(int cameraType) {
        int targetRotation = Constant.scaleLevel == 1 ? 270 : 90;
        int cameraFacing = 1;
        if (cameraType == 0) {
            targetRotation = Constant.scaleLevel == 1 ? 0 : 180;
            // camera 0 additionally gets input flag 0x20
            cameraType |= 0x20;
            cameraFacing = 0;
        }
        // The renderer is built only once; later calls change just the input flags, so maxFaces
        // and scaleLevel stay as set at first build.
        if (renderer == null) {
            renderer = new FURenderer.Builder(applicationContext).maxFaces(4).inputFlags(cameraType).scaleLevel(Constant.scaleLevel).build();
        } else {
            renderer.setInputFlags(cameraType);
        }
        renderer.setRotation(targetRotation);
        renderer.setCameraFacing(cameraFacing);
        if (Constant.enabled) {
            applyBeautyParams();
        } else {
            resetBeautyParams();
        }
    }

    /**
     * The field keeps its reference after destroy, so a later applyRenderConfig updates this
     * instance instead of building a new one.
     */
    public void destroyRenderer() {
        if (renderer != null) {
            renderer.destroy();
        }
    }

    public void applyBeautyParams() {
        if (renderer != null) {
            renderer.setGainMax(Constant.gainMax);
            renderer.setThresholdHigh(Constant.thresholdHigh);
            renderer.setThresholdMid(Constant.thresholdMid);
            renderer.setQualityLevel(Constant.qualityLevel);
            renderer.setThresholdLow(Constant.thresholdLow);
            renderer.setSmoothFactor(Constant.smoothFactor);
            renderer.setSharpenFactor(Constant.sharpenFactor);
        }
    }

    /**
     * Neutral values: every setting goes to zero except the quality level, which is set to 3.
     */
    public void resetBeautyParams() {
        if (renderer != null) {
            renderer.setGainMax(0.0F);
            renderer.setThresholdHigh(0.0F);
            renderer.setThresholdMid(0.0F);
            renderer.setQualityLevel(3.0F);
            renderer.setThresholdLow(0.0F);
            renderer.setSmoothFactor(0.0F);
            renderer.setSharpenFactor(0.0F);
        }
    }

    public void setEffect(Effect effect) {
        if (renderer != null) {
            renderer.setEffect(effect);
        }
    }

    /**
     * The paths are wrapped in a new Effect with the fixed arguments 1 and 4, so they are dropped
     * when no renderer exists yet.
     */
    public void setEffectPaths(String... effectPaths) {
        setEffect(new Effect(1, 4, effectPaths));
    }

    /**
     * A null context keeps any earlier one; create runs after configuration on every init, also
     * when the renderer already existed.
     */
    public void init(Context applicationContext, int cameraType) {
        if (applicationContext != null) {
            this.applicationContext = applicationContext.getApplicationContext();
        }
        applyRenderConfig(cameraType);
        if (renderer != null) {
            renderer.create();
        }
    }

    public void setFrameSize(int frameWidth, int frameHeight) {
        if (renderer != null) {
            renderer.setFrameSize(frameWidth, frameHeight);
        }
    }

    public int processFrame(byte[] nv21, int frameIndex, int width, int height) {
        if (renderer != null) {
            return renderer.processFrame(nv21, frameIndex, width, height);
        }
        return frameIndex;
    }

    public int processTexture(int frameIndex, int width, int height) {
        if (renderer != null) {
            return renderer.processTexture(frameIndex, width, height);
        }
        return frameIndex;
    }

    /**
     * Holder class: the instance is created when this class is first initialised, which happens on
     * the first getInstance.
     */
    public static class SINGLETON {
        public static final LiveFUManager instance = new LiveFUManager();
    }
}
