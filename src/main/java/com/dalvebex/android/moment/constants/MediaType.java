/*
 * Declares no members; its private constructor blocks outside instantiation.
 */
package com.dalvebex.android.moment.constants;

/**
 * 媒体文件类型
 */
public final class MediaType {
    static {
        new MediaType();
    }

    private MediaType() {
    }
}
