package com.talreren.faceunity.entity;

/**
 * A FaceUnity item to load: the bundle file(s), how many faces it tracks and its type.
 */
public class Effect {
    public final int maxFace;
    public final int effectType;
    public final String[] paths;

    public Effect(int maxFace, int effectType, String[] paths) {
        this.maxFace = maxFace;
        this.effectType = effectType;
        this.paths = paths;
    }
}
