/*
 * Acts as a fixed-aspect-ratio container that serves as its own video layout for IShortVideoView,
 * holding the video URL and a cover image. Among the player callbacks, only start and stop have
 * bodies: start hides the cover and stop shows it. The cover loading and visibility calls all do
 * nothing while imgVideoCover is null. OnPlayListener declares a callback for playback start and
 * one for progress.
 */
package com.dalvebex.android.moment.short_video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvebex.android.common.video.widget.IShortVideoView;
import com.talreren.base.util.DensityUtils;
import com.talreren.lib.image.loader.ZAImageLoader;
import com.talreren.lib.media.player.meida_player.IMediaPlayer;

/**
 * 自动开始播放视频播放器
 */

public class AutoPlayVideoView extends FixAspectRatioRelativeLayout implements IShortVideoView {

    private String videoUrl;
    private ImageView imgVideoCover;

    public AutoPlayVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ViewGroup getVideoLayout() {
        return this;
    }

    @Override
    public void onPreparing() {
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
    }

    @Override
    public void pause() {

    }

    public void onVideoResume() {

    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * Hides the cover once playback starts. stop() shows it again, so the still image sits
     * over the idle player.
     */
    @Override
    public void start() {
        if (imgVideoCover != null) {
            imgVideoCover.setVisibility(GONE);
        }
    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void stop() {
        if (imgVideoCover != null) {
            imgVideoCover.setVisibility(VISIBLE);
        }
    }

    public void onVideoRelease() {

    }

    @Override
    public void onProgress(int position, int duration) {

    }

    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void onRenderStart() {
    }

    @Override
    public void onError(int what) {
    }

    @Override
    public void onBufferingStart() {
    }

    @Override
    public void onBufferingEnd() {
    }

    /**
     * Only stores the URL; nothing here starts playback.
     */
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setImgVideoCover(String imgVideoCover) {

        if (this.imgVideoCover != null) {
            // The cover loads at half the screen width, with its height taken from the inherited
            // aspectRatio. A screen width of 1080 and an aspectRatio of 1.5 give 540 by 810. An
            // aspectRatio still at 0 gives a height of 0.
            int width = DensityUtils.getScreenWidth(getContext()) / 2;
            int height = (int) (width * aspectRatio);
            ZAImageLoader.getLoader().with(getContext()).load(imgVideoCover).resize(width, height).into(this.imgVideoCover);
        }
    }

    public void setImgVideoCoverVisiable(boolean isVisiable) {
        // Does nothing when imgVideoCover is null, like the other cover methods.
        if (imgVideoCover != null) {
            imgVideoCover.setVisibility(isVisiable ? VISIBLE : GONE);
        }
    }


    public ImageView getImgVideoCover() {
        return imgVideoCover;
    }

    public interface OnPlayListener {
        /**
         * 开始播放
         */
        void onPlayStart();

        /**
         * 播放进度改变
         *
         * @param progress 播放进度
         */
        void onPlayProgress(int progress);
    }

}
