package com.talreren.lib.media.player.widget.video_view_with_control_bar;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Which view the video is drawn into.
 */
@IntDef({RenderViewType.RENDER_SURFACE_VIEW, RenderViewType.RENDER_TEXTURE_VIEW})
@Retention(RetentionPolicy.SOURCE)
public @interface RenderViewType {
    int RENDER_SURFACE_VIEW = 1;
    int RENDER_TEXTURE_VIEW = 2;
}
