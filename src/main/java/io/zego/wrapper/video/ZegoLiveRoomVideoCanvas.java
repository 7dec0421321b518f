package io.zego.wrapper.video;

import android.view.View;

/**
 * Binds a view to a user's video. renderMode 0 fills the view and crops, 1 fits the whole frame.
 */
public class ZegoLiveRoomVideoCanvas {
    public View view;
    public int renderMode;
    public int uid;

    public ZegoLiveRoomVideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
