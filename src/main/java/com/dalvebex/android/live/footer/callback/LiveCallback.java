/*
 * Abstract CallbackImpl that adds a single onLiveEvent hook for subclasses; both constructors only
 * forward to the matching CallbackImpl constructor.
 */
package com.dalvebex.android.live.footer.callback;

import com.dalvebex.android.live.danmaku.DanmakuLayout;
import com.dalvebex.android.live.gift.LiveGiftManager;

public abstract class LiveCallback extends CallbackImpl {
    public abstract void onLiveEvent();

    public LiveCallback() {
    }

    public LiveCallback(long roomId, DanmakuLayout danmakuLayout, LiveGiftManager giftManager) {
        super(roomId, danmakuLayout, giftManager);
    }

}
