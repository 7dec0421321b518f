/*
 * An item view for VideoPlayerManager: a FrameLayout that is its own video layout, with a
 * full-size cover image over the player view. On rendering start or start the cover fades to
 * transparent over 600 ms and is then hidden. stop cancels any fade and restores the cover opaque
 * and visible. Errors with code 1 or -10000 show a no-network toast.
 */
package com.dalvebex.android.common.video.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.R;
import com.talreren.base.util.ToastUtils;
import com.talreren.lib.image.loader.ZAImageLoader;
import com.talreren.lib.media.player.meida_player.IMediaPlayer;

public class CoverVideoView extends FrameLayout implements IShortVideoView {

    public ImageView coverImage;
    public String videoUrl;
    /**
     * True from the fade's start until it ends or is cancelled; it keeps a second fade from
     * starting while one runs.
     */
    public boolean animating = false;

    public CoverVideoView(Context context) {
        this(context, null);
    }

    public CoverVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initCoverImage(context);
    }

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
        fadeOutCover();
    }

    public final void fadeOutCover() {
        if (coverImage != null && !animating) {
            // The listener sets animating in onAnimationStart, not here, so the flag changes only
            // once the animator has started.
            coverImage.animate().alpha(0).setDuration(600).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    coverImage.setVisibility(View.GONE);
                    animating = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    coverImage.setVisibility(View.GONE);
                    animating = false;
                }
            }).start();
        }
    }

    @Override
    public void onProgress(int progress, int duration) {

    }

    @Override
    public void onError(int what) {
        // Code 1 is also what VideoPlayerManager passes when reset, setDataSource or prepareAsync
        // throws.
        if (what == -10000 || what == 1) {
            ToastUtils.showToast(BaseApplication.getAppContext(), R.string.no_network_connected);
        }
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
        fadeOutCover();
    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {
        if (coverImage != null) {
            // Cancelling runs the listener's cancel handler, which hides the cover and clears
            // animating; the two lines after it then restore the cover, so this order must stay.
            coverImage.animate().cancel();
            coverImage.setAlpha(1f);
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
     * Unlike AutoPlayVideoView, no target size is given to the loader.
     */
    public void setImgVideoCover(String imgUrl) {
        if (coverImage != null) {
            ZAImageLoader.getLoader()
                    .with(getContext())
                    .load(imgUrl)
                    .into(coverImage);
        }
    }

    public interface OnPlayListener {

    }
}
