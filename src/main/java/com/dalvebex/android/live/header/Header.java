/*
 * Marker interface for the video and voice header; initializing it evaluates companionLoaded,
 * which creates the nested Companion singleton.
 */
package com.dalvebex.android.live.header;

/**
 * 
 * 视屏和语音的头部
 * 
 */
public interface Header {

    boolean companionLoaded = loadCompanion();

    // 接口初始化时加载 Companion
    static boolean loadCompanion() {
        Companion companion = Companion.INSTANCE;
        return true;
    }

    final class Companion {
        public final static Companion INSTANCE = new Companion();
    }

}
