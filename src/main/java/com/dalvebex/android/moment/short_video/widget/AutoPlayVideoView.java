package com.dalvebex.android.moment.short_video.widget;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.talreren.base.util.DensityUtils;
import com.talreren.lib.image.loader.ZAImageLoader;

/**
 * 自动开始播放视频播放器
 */

public class AutoPlayVideoView extends FixAspectRatioRelativeLayout implements IShortVideoView {

    private String videoUrl;
    private ImageView imgVideoCover;

    @Override
    public ViewGroup getVideoLayout() {
        // The layout itself is the container the player attaches its surface to.
        return this;
    }

    @Override
    public void onVideoPrepared() {
    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoResume() {

    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * Hides the cover once playback starts. onVideoStop shows it again, so the still image sits
     * over the idle player.
     */
    @Override
    public void onVideoStart() {
        if (imgVideoCover != null) {
            imgVideoCover.setVisibility(GONE);
        }
    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onVideoStop() {
        if (imgVideoCover != null) {
            imgVideoCover.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onVideoRelease() {

    }

    @Override
    public void onVideoProgress(int position) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Loads the cover only when an ImageView is already set. It is sized to half the screen width
     * with height from aspectRatio, so a 1080 screen and ratio 1.5 give 540 x 810.
     */
    public void setImgVideoCover(String imgVideoCover) {

        if (this.imgVideoCover != null) {
            int width = DensityUtils.getScreenWidth(getContext()) / 2;
            int height = (int) (width * aspectRatio);
            ZAImageLoader.getInstance().with(getContext()).load(imgVideoCover).resize(width, height).into(this.imgVideoCover);
        }
    }

    public void setImgVideoCoverVisiable(boolean isVisiable) {
        // Requires imgVideoCover to be non-null; unlike the other cover methods, there is no check
        // here.
        imgVideoCover.setVisibility(isVisiable ? VISIBLE : GONE);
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
