package com.dalvebex.android.live.constants;

/**
 * Final and without members; the static initializer makes one instance and keeps no reference to
 * it.
 */
public final class LiveVideoRatio {

    // creates an instance as soon as the class is loaded
    static {
        new LiveVideoRatio();
    }

}
