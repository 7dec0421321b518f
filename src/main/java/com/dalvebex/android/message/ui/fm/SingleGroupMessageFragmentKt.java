/*
 * Exposes the flag values 0 and 1 as constants assigned in a static initializer, with static
 * getters that return them.
 */
package com.dalvebex.android.message.ui.fm;

/**
 * 开关标识：0 为关，1 为开
 */
public final class SingleGroupMessageFragmentKt {
    public static final int FLAG_OFF;
    public static final int FLAG_ON;

    static {
        FLAG_OFF = 0;
        FLAG_ON = 1;
    }

    public static final int getFlagOff() {
        return FLAG_OFF;
    }

    public static final int getFlagOn() {
        return FLAG_ON;
    }
}
