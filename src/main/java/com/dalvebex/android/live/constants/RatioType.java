/*
 * Enumerates five ratio kinds: aspect ratio, X, Y, width and height.
 */
package com.dalvebex.android.live.constants;

public enum RatioType {
    ASPECT_RATIO,

    X,
    Y,

    WIDTH,
    HEIGHT,
}
