package com.dalvebex.android.common.share;

/**
 * Declares no members; its static initializer creates one instance and keeps no reference to it.
 */
public final class ShareType {
    static {
        new ShareType();
    }
}
