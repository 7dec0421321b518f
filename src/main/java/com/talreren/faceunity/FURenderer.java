package com.talreren.faceunity;

import android.content.Context;

import com.faceunity.wrapper.faceunity;
import com.talreren.faceunity.entity.Effect;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Beauty and effect rendering of camera frames through the FaceUnity SDK. Without a licence
 * accepted by init(), frames pass through unchanged.
 */
public class FURenderer {

    public static final String BEAUTY_BUNDLE = "face_beautification.bundle";

    public static boolean authorized;

    public final Context context;
    public final int maxFaces;
    public int inputFlags;
    public final int scaleLevel;
    public int rotation;
    public int cameraFacing;
    public int frameWidth, frameHeight;
    public int frameId;
    public int beautyItem;
    public int effectItem;
    public Effect effect;
    public final Map<String, Float> beautyParams = new LinkedHashMap<>();

    /**
     * Hands the licence to the SDK once per process.
     */
    public static void init(Context context, byte[] authData) {
        authorized = faceunity.fuSetup(new byte[0], authData) != 0;
    }

    public FURenderer(Builder builder) {
        context = builder.context;
        maxFaces = builder.maxFaces;
        inputFlags = builder.inputFlags;
        scaleLevel = builder.scaleLevel;
    }

    /**
     * Loads the beauty item; call on the GL thread.
     */
    public void create() {
        if (!authorized) {
            return;
        }
        faceunity.fuSetMaxFaces(maxFaces);
        try (InputStream in = context.getAssets().open(BEAUTY_BUNDLE)) {
            beautyItem = faceunity.fuCreateItemFromPackage(readAll(in));
        } catch (Exception e) {
            beautyItem = 0;
        }
        for (Map.Entry<String, Float> param : beautyParams.entrySet()) {
            faceunity.fuItemSetParam(beautyItem, param.getKey(), param.getValue());
        }
        if (effect != null) {
            setEffect(effect);
        }
    }

    public void destroy() {
        if (beautyItem > 0) {
            faceunity.fuDestroyItem(beautyItem);
            beautyItem = 0;
        }
        if (effectItem > 0) {
            faceunity.fuDestroyItem(effectItem);
            effectItem = 0;
        }
    }

    public void setEffect(Effect effect) {
        this.effect = effect;
        if (!authorized || effect == null || effect.paths == null || effect.paths.length == 0) {
            return;
        }
        if (effectItem > 0) {
            faceunity.fuDestroyItem(effectItem);
            effectItem = 0;
        }
        try (InputStream in = new FileInputStream(effect.paths[0])) {
            effectItem = faceunity.fuCreateItemFromPackage(readAll(in));
        } catch (Exception e) {
            effectItem = 0;
        }
    }

    /**
     * Renders an NV21 camera frame with its texture; returns the texture to show.
     */
    public int processFrame(byte[] nv21, int texture, int width, int height) {
        if (!authorized) {
            return texture;
        }
        return faceunity.fuDualInputToTexture(nv21, texture, inputFlags, width, height, frameId++, items());
    }

    /**
     * Renders a texture; returns the texture to show.
     */
    public int processTexture(int texture, int width, int height) {
        if (!authorized) {
            return texture;
        }
        return faceunity.fuRenderToTexture(texture, width, height, frameId++, items(), inputFlags);
    }

    public final int[] items() {
        List<Integer> items = new ArrayList<>();
        if (beautyItem > 0) {
            items.add(beautyItem);
        }
        if (effectItem > 0) {
            items.add(effectItem);
        }
        int[] result = new int[items.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = items.get(i);
        }
        return result;
    }

    public final void setBeautyParam(String name, float value) {
        beautyParams.put(name, value);
        if (beautyItem > 0) {
            faceunity.fuItemSetParam(beautyItem, name, value);
        }
    }

    public void setGainMax(float value) {
        setBeautyParam("gain_max", value);
    }

    public void setThresholdHigh(float value) {
        setBeautyParam("threshold_high", value);
    }

    public void setThresholdMid(float value) {
        setBeautyParam("threshold_mid", value);
    }

    public void setThresholdLow(float value) {
        setBeautyParam("threshold_low", value);
    }

    public void setQualityLevel(float value) {
        setBeautyParam("quality_level", value);
    }

    public void setSmoothFactor(float value) {
        setBeautyParam("smooth_factor", value);
    }

    public void setSharpenFactor(float value) {
        setBeautyParam("sharpen_factor", value);
    }

    public void setInputFlags(int inputFlags) {
        this.inputFlags = inputFlags;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setCameraFacing(int cameraFacing) {
        this.cameraFacing = cameraFacing;
    }

    public void setFrameSize(int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    public static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    public static class Builder {
        public final Context context;
        public int maxFaces = 1;
        public int inputFlags;
        public int scaleLevel;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder maxFaces(int maxFaces) {
            this.maxFaces = maxFaces;
            return this;
        }

        public Builder inputFlags(int inputFlags) {
            this.inputFlags = inputFlags;
            return this;
        }

        public Builder scaleLevel(int scaleLevel) {
            this.scaleLevel = scaleLevel;
            return this;
        }

        public FURenderer build() {
            return new FURenderer(this);
        }
    }
}
