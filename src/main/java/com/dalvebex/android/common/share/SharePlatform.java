/*
 * Declares no members; its static initializer only creates one instance and discards it.
 */
package com.dalvebex.android.common.share;

/**
 * 分享平台
 */
public final class SharePlatform {
    static {
        new SharePlatform();
    }
}
