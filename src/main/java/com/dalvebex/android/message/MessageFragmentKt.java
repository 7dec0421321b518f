/*
 * Holds four int constants (0, 1, 2 and 99) plus static getters that return each one unchanged, so
 * callers may use either the field or the getter.
 */
package com.dalvebex.android.message;

public final class MessageFragmentKt {
    public static final int NONE = 0;
    public static final int FIRST = 1;
    public static final int SECOND = 2;
    public static final int UNKNOWN = 99;

    public static final int getUnknown() {
        return UNKNOWN;
    }

    public static final int getFirst() {
        return FIRST;
    }

    public static final int getSecond() {
        return SECOND;
    }

    public static final int getNone() {
        return NONE;
    }
}
