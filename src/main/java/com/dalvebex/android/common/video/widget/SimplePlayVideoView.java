/*
 * A player view that is also an item for VideoPlayerManager: as its own video layout it receives
 * the manager's shared player view at index 0, beneath the play icon. The icon is also shown on
 * pause, while preparation, rendering, progress and buffering callbacks do nothing. The caller
 * supplies the icon's click listener and can resize it.
 */
package com.dalvebex.android.common.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talreren.lib.media.player.widget.SimpleVideoView;
import android.view.ViewGroup;

import com.talreren.lib.media.player.meida_player.IMediaPlayer;

import com.dalvebex.android.common.R;

/**
 * Adds a centred play icon. It is hidden on start and shown again on stop, completion and error.
 */
public class SimplePlayVideoView extends SimpleVideoView implements IShortVideoView {

    public ImageView playIcon;
    /**
     * The url VideoPlayerManager plays into this view.
     */
    public String videoUrl;

    public SimplePlayVideoView(@NonNull Context context) {
        super(context);
        initPlayIcon();
    }

    public SimplePlayVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPlayIcon();
    }

    /**
     * defStyleAttr is not passed on, so this constructor behaves like the two-argument one.
     */
    public SimplePlayVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        initPlayIcon();
    }

    public final void initPlayIcon() {
        playIcon = new ImageView(getContext());
        playIcon.setId(R.id.iv_play);
        playIcon.setImageResource(R.drawable.icon_video_play_circle);
        playIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.gravity = Gravity.CENTER;
        // Added last during construction, so the icon draws above the children present then and
        // above the player view inserted later at index 0.
        addView(playIcon, layoutParam);
    }

    public void start() {
        if (playIcon != null) {
            playIcon.setVisibility(View.GONE);
        }
    }

    public void stop() {
        if (playIcon != null) {
            playIcon.setVisibility(View.VISIBLE);
        }
    }

    public void onCompletion() {
        if (playIcon != null) {
            playIcon.setVisibility(View.VISIBLE);
        }
    }

    public void onError(int what) {
        if (playIcon != null) {
            playIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only clicks on the icon reach the listener, not clicks elsewhere on the view.
     */
    public void setListener(View.OnClickListener listener) {
        if (playIcon != null) {
            playIcon.setOnClickListener(listener);
        }
    }

    /**
     * Changes the existing params object in place; no layout is requested here, so the new size
     * shows on the next layout pass.
     */
    public void setPlaySize(int size) {
        if (playIcon == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) playIcon.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
    }

    @Override
    public ViewGroup getVideoLayout() {
        return this;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public void onPreparing() {
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
    }

    @Override
    public void onRenderStart() {
    }

    @Override
    public void onProgress(int progress, int duration) {
    }

    @Override
    public void onBufferingStart() {
    }

    @Override
    public void onBufferingEnd() {
    }

    @Override
    public void pause() {
        if (playIcon != null) {
            playIcon.setVisibility(View.VISIBLE);
        }
    }
}
