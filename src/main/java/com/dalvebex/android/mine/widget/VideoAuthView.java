/*
 * Shows a video card's cover image, play button and loading animation, and switches among them as
 * the player reports its states through the IShortVideoView callbacks. setData sizes and loads the
 * cover. onPreparing, start, pause, stop, onIdle, the buffering callbacks and onCompletion then
 * change which of these views are visible. startPlayTime, playStarted and paused carry state
 * between those calls, and resetPlayState returns them to their idle values. Touches go to a
 * GestureDetector, and its single and double taps, along with start, completion, info and error
 * events, are forwarded to the one Listener set through setPlayedListener.
 */
package com.dalvebex.android.mine.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.StringRes;

import com.airbnb.lottie.LottieAnimationView;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.utils.ImageLoaderUtil;
import com.dalvebex.android.common.utils.ResourceUtil;
import com.dalvebex.android.mine.R;
import com.dalvebex.android.mine.auth.entity.VideoEntity;
import com.dalvebex.android.mine.shortvideo.IShortVideoView;
import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.DeviceUtils;
import com.talreren.lib.image.loader.ZAImageLoader;
import com.talreren.lib.image.loader.base.ImageLoaderListener;
import com.talreren.lib.media.player.http_proxy_cache.HttpProxyCacheManager;

/**
 * 上传视频卡
 */
public class VideoAuthView extends RelativeLayout implements IShortVideoView, Handler.Callback {

    public VideoEntity videoEntity;
    public ImageView imgCover;
    public ImageView playImg;
    public LottieAnimationView loadingView;
    public Listener playedListener;
    /**
     * -1 means not yet started. start() records wall-clock millis only when it sees -1, so a
     * resume after a pause keeps the first start time until resetPlayState sets -1 again.
     */
    public long startPlayTime;        //开始播放时间
    /**
     * True between onBufferingStart and onBufferingEnd; while it is true, start() leaves the
     * loading animation running.
     */
    public boolean paused = false;
    public GestureDetector gestureDetector;
    /**
     * Limits onVideoStart to one call per play-through; resetPlayState clears it.
     */
    public boolean playStarted;

    public interface Listener {
        void onVideoStart();

        void showErrorToast(@StringRes int resId);

        void onCompletion();

        void onInfo(int what, int extra);

        void onSingleTap();

        void onDoubleTap();
    }

    public VideoAuthView(Context context) {
        super(context);
        initView(context);
    }

    public VideoAuthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoAuthView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * All three constructors funnel here. The order matters: the child views must be looked up
     * from the inflated layout before resetPlayState, which touches playImg without a null check,
     * and the gesture detector must exist before the first touch reaches onTouchEvent.
     */
    public final void initView(final Context context) {
        new Handler(this);
        setBackgroundColor(ResourceUtil.getColor(R.color.color_eeeeee));
        RelativeLayout.inflate(context, R.layout.layout_video_auth_view, this);
        imgCover = findViewById(R.id.img_video_cover);
        playImg = findViewById(R.id.img_play);
        loadingView = findViewById(R.id.video_loading_view);
        resetPlayState();
        setListener(context);
    }

    private void setListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true makes onTouchEvent claim ACTION_DOWN, so the view keeps receiving
                // the rest of the gesture and taps can be detected.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // onSingleTapConfirmed fires only after the detector has ruled out a second tap,
                // so a double tap reaches the listener as onDoubleTap alone and not also as a
                // single tap.
                if (playedListener != null) {
                    playedListener.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (playedListener != null) {
                    playedListener.onDoubleTap();
                }
                return true;
            }
        });
    }

    /**
     * With known positive dimensions, the cover is sized to the screen width and to a height that
     * keeps the video's aspect ratio. Otherwise the image loads at its natural size, and only if
     * the view is still alive and the URL differs from the one tagged on the view. Either path
     * sends the action_video_mask_pic_succ broadcast on a successful load.
     */
    public void setData(final VideoEntity videoEntity) {
        this.videoEntity = videoEntity;
        if (this.videoEntity.getWidth() > 0 && this.videoEntity.getHeight() > 0) {
            int videoWidth = DensityUtils.getScreenWidth(getContext());
            // Integer arithmetic: a 720x1280 video on a 1080-pixel-wide screen gives 1080 * 1280 /
            // 720 = 1920; any remainder is truncated.
            int videoHeight = videoWidth * this.videoEntity.getHeight() / this.videoEntity.getWidth();
            // A one-element array so the anonymous listener can flip it; it limits the broadcast
            // to the first success of this load even if the loader reports success more than once.
            final boolean[] isLoaded = {false};
            // The params object is edited in place, so the new size takes effect at the next
            // layout pass.
            RelativeLayout.LayoutParams params = (LayoutParams) imgCover.getLayoutParams();
            params.width = videoWidth;
            params.height = videoHeight;
            ZAImageLoader.getLoader()
                    .with(getContext())
                    .load(videoEntity.getPreviewPhotoURL())
                    .resize(videoWidth, videoHeight)
                    .listener(new ImageLoaderListener() {
                        @Override
                        public void onLoadFailed(Exception e) {

                        }

                        @Override
                        public void onLoadSuccess() {
                            if (!isLoaded[0]) {
                                BroadcastUtil.sendBroadcast(getContext(), "action_video_mask_pic_succ");
                                isLoaded[0] = true;
                            }
                        }
                    })
                    .into(imgCover);
        } else {
            if (!ImageLoaderUtil.isViewAlive(imgCover)) {
                return;
            }
            // Skips the reload when the view's imageTag already holds this URL; a null preview URL
            // loads nothing and leaves the previous image in place.
            if (videoEntity.getPreviewPhotoURL() != null && !videoEntity.getPreviewPhotoURL().equals(imgCover.getTag(R.id.imageTag))) {
                ZAImageLoader.getLoader()
                        .with(imgCover.getContext())
                        .load(videoEntity.getPreviewPhotoURL())
                        .listener(new ImageLoaderListener() {
                            @Override
                            public void onLoadFailed(Exception e) {
                            }

                            @Override
                            public void onLoadSuccess() {
                                BroadcastUtil.sendBroadcast(getContext(), "action_video_mask_pic_succ");
                            }
                        }).into(imgCover);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        Bitmap bitmap = (Bitmap) msg.obj;
        if (bitmap != null) {
            imgCover.setImageBitmap(bitmap);
        } else {
            setData(videoEntity);
        }
        return false;
    }

    @Override
    public void onPreparing() {
        if (imgCover != null) {
            imgCover.setVisibility(VISIBLE);
        }

        if (playImg != null) {
            playImg.setVisibility(GONE);
        }
        setLoading(true);
    }

    @Override
    public void start() {
        //当视频开始播放时要进行的处理
        if (imgCover != null) {
            imgCover.setVisibility(GONE);
        }
        if (playImg != null) {
            playImg.setVisibility(GONE);
        }

        // If buffering began before start, paused is true and the spinner stays until
        // onBufferingEnd clears it.
        if (!paused) {
            setLoading(false);
        }

        // playStarted is set only when a listener is present, so a listener attached later still
        // gets onVideoStart on the next start.
        if (!playStarted) {
            if (playedListener != null) {
                playedListener.onVideoStart();
                playStarted = true;
            }
        }
        if (startPlayTime == -1) {
            startPlayTime = System.currentTimeMillis();
        }
    }

    @Override
    public void pause() {
        //当视频暂停时候播放图片
        if (playImg != null) {
            playImg.setVisibility(VISIBLE);
        }
        setLoading(false);
    }

    @Override
    public void onCompletion() {
        //当视频播放结束
        resetPlayState();

        if (playedListener != null) {
            playedListener.onCompletion();
        }
    }

    @Override
    public void stop() {
        if (imgCover != null) {
            imgCover.setVisibility(VISIBLE);
        }
        if (playImg != null) {
            playImg.setVisibility(GONE);
        }
        setLoading(false);
    }

    @Override
    public void onBufferingStart() {
        paused = true;
        setLoading(true);
    }

    @Override
    public void onBufferingEnd() {
        paused = false;
        setLoading(false);
    }

    /**
     * Visibility and animation change together, so a hidden spinner does not keep animating.
     */
    public final void setLoading(boolean loading) {
        if (loadingView == null) {
            return;
        }
        if (loading) {
            loadingView.setVisibility(VISIBLE);
            loadingView.playAnimation();
        } else {
            loadingView.setVisibility(GONE);
            loadingView.cancelAnimation();
        }
    }

    @Override
    public void onIdle() {
        if (playImg != null) {
            playImg.setVisibility(VISIBLE);
        }
        if (imgCover != null) {
            imgCover.setVisibility(VISIBLE);
        }
        setLoading(false);
    }

    @Override
    public ViewGroup getVideoLayout() {
        return this;
    }

    /**
     * Returns false for a null or empty URL, including when no entity is set, without consulting
     * the proxy cache.
     */
    public boolean isVideoCached() {
        String videoUrl = getVideoUrl();
        if (!TextUtils.isEmpty(videoUrl)) {
            return HttpProxyCacheManager.getInstance(BaseApplication.getAppContext()).isCached(videoUrl);
        }
        return false;
    }

    public void resetPlayState() {
        playImg.setVisibility(VISIBLE);
        setLoading(false);
        startPlayTime = -1;
        playStarted = false;
    }

    @Override
    public String getVideoUrl() {
        // Returns an empty string, not null, when no entity has been set.
        return videoEntity == null ? "" : videoEntity.getVideoURL();
    }

    public ImageView getPlayImg() {
        return playImg;
    }

    public long getStartPlayTime() {
        return startPlayTime;
    }

    @Override
    public void onError(int what) {
        if (what == -10000 || what == 1) {
            // 网络可用
            if (DeviceUtils.isNetworkAvailable(BaseApplication.getAppContext())) {
                if (playedListener != null) {
                    playedListener.showErrorToast(R.string.error_play_video_no_exist);
                }
            } else {
                // 没有可用的网络
                if (playedListener != null) {
                    playedListener.showErrorToast(R.string.error_play_video_no_network);
                }
            }
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        if (playedListener != null) {
            playedListener.onInfo(what, extra);
        }
    }

    public void setPlayedListener(Listener playedListener) {
        this.playedListener = playedListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every constructor path sets gestureDetector, so its result decides whether the view
        // consumes the event.
        return gestureDetector == null ? super.onTouchEvent(event) : gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
