/*
 * A short-video item that VideoPlayerManager plays into. It is its own video layout, so the
 * manager inserts the shared player view beneath a full-size cover image added at construction.
 * The cover is hidden when rendering or playback starts and shown again on stop; the other player
 * callbacks do nothing. It also holds the url the manager reads and declares the completion and
 * error listener the manager notifies.
 */
package com.dalvebex.android.common.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.talreren.base.util.DensityUtils;
import com.talreren.lib.image.loader.ZAImageLoader;
import com.talreren.lib.media.player.meida_player.IMediaPlayer;

/**
 * 自动播放的短视频
 */
public class AutoPlayVideoView extends FixAspectRatioRelativeLayout implements IShortVideoView {

    public ImageView coverImage;
    public String videoUrl;

    public AutoPlayVideoView(Context context) {
        this(context, null);
    }

    public AutoPlayVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoPlayVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initCoverImage(context);
    }

    /**
     * Added in the constructor, so the cover sits above the player view the manager later inserts
     * at index 0.
     */
    public final void initCoverImage(Context context) {
        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(coverImage, layoutParam);
    }

    @Override
    public void onPreparing() {

    }

    @Override
    public void onPrepared(@NonNull IMediaPlayer mp) {

    }

    @Override
    public void onRenderStart() {
        if (coverImage != null) coverImage.setVisibility(View.GONE);
    }

    @Override
    public void onProgress(int progress, int duration) {

    }

    @Override
    public void onError(int what) {

    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferingEnd() {

    }

    @Override
    public void start() {
        if (coverImage != null) {
            coverImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void pause() {

    }

    /**
     * Called by the manager when another item takes over or this one is stopped, so the cover
     * returns over the player view.
     */
    @Override
    public void stop() {
        if (coverImage != null) {
            coverImage.setVisibility(View.VISIBLE);
        }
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

    /**
     * Requests half the screen width and that width times the inherited height-over-width
     * aspectRatio. Example: a 1080 pixel screen with ratio 1.5 requests 540 by 810; with ratio 0,
     * the unconstrained default, the height requested is 0.
     */
    public void setImgVideoCover(String imgUrl) {
        if (coverImage != null) {
            int screenWidth = DensityUtils.getScreenWidth(getContext());
            int coverWidth = screenWidth / 2;
            int coverHeight = (int) (coverWidth * aspectRatio);
            ZAImageLoader.getLoader()
                    .with(getContext())
                    .load(imgUrl)
                    .override(coverWidth, coverHeight)
                    .into(coverImage);
        }
    }

    /**
     * Set on the manager through setPlayListener and called from its onCompletion and onError.
     */
    public interface OnPlayListener {
        void onCompletion();

        void onError(int what);
    }
}
