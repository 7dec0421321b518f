/*
 * Process-wide tuning values held in mutable public static fields. Any code may change them, and
 * later reads see the new value rather than these starting values.
 */
package com.talreren.live.base.common;

/**
 * 本地使用缓存常量信息
 */
public class Constant {

    public static int scaleLevel = 1;

    public static int qualityLevel = 2;

    public static float smoothFactor = 0.5f;

    public static float sharpenFactor = 0.5f;

    public static int videoWidth = 640;

    public static int videoHeight = 480;

    public static boolean enabled = true;
    public static float gainMax = 1.0f;

    /**
     * All three thresholds start at the same value, 0.6.
     */
    public static float thresholdHigh = 0.6f;
    public static float thresholdMid = 0.6f;
    public static float thresholdLow = 0.6f;


    public static float ratioLarge = 0.55f;
    public static float ratioSmall = 0.4f;
}
