/*
 * Plays a video gift through a GLTextureEffectVideoPlayer child and tells the caller when it ends.
 * On inflation the player is found, sized to a 750x1334 design frame, and given a state listener.
 * play then feeds it either an existing cached file or the remote URL. Player completion and
 * errors come back through MySimpleOnPlayerStateChangeListener into notifyFinished, and errors
 * also delete the cached file. listener and effectParams are shared by all these paths and are
 * cleared on detach.
 */
package com.dalvebex.android.gift_impl.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvebex.android.gift_impl.R;
import com.dalvebex.android.gift_impl.queue.GiftEffectParams;
import com.dalvebex.android.gift_impl.util.QYEffectPlayListener;
import com.salton123.gift.effect.media.SimpleOnPlayerStateChangeListener;
import com.salton123.gift.effect.view.GLTextureEffectVideoPlayer;
import com.talreren.base.util.DensityUtils;
import com.talreren.gift.resource.GiftResourceManager;

import java.io.File;
import java.lang.ref.WeakReference;

public class VideoGiftWidget extends FrameLayout implements EffectUnit {

    /**
     * Set by play and cleared on detach; notifyFinished does nothing while it is null.
     */
    public EffectListener listener;

    public GiftEffectParams effectParams;

    public VideoGiftWidget(@NonNull Context context) {
        this(context, null);
    }

    public VideoGiftWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoGiftWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Created in onFinishInflate after setupPlayer; it reports load start and file errors.
     */
    public QYEffectPlayListener playListener;


    public GLTextureEffectVideoPlayer videoPlayer;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // This runs here because findViewById can only see the player once inflation is done.
        setupPlayer();
        playListener = new QYEffectPlayListener(getUnitType());
    }


    public final void setupPlayer() {
        // layoutPlayer assigns videoPlayer, so it must run before the listener is attached.
        layoutPlayer();
        videoPlayer.setOnPlayerStateChangeListener(new MySimpleOnPlayerStateChangeListener(this));
    }

    // 按设计稿比例缩放，贴底居中
    public final void layoutPlayer() {
        videoPlayer = (GLTextureEffectVideoPlayer) findViewById(R.id.video_gift_view);
        // If the width scale (screen width over 750) beats the height scale, the player takes full
        // width and 1334 times that scale as height; otherwise it takes full height and a matching
        // width. For example, 1080x1920 gives 1.44 > 1.439, so 1080x1920. A 1080x2340 screen gives
        // 1.44 < 1.754, so the width is 2340/1334*750 = 1315, wider than the screen and centred.
        float vSclae = getScreenWidth() / designWidth;

        float h = DensityUtils.getScreenHeight(getContext());
        if (vSclae > h * 1.0f / designHeight) {
            FrameLayout.LayoutParams lp = (LayoutParams) videoPlayer.getLayoutParams();
            lp.width = getScreenWidth();
            lp.height = (int) (vSclae * designHeight);
            lp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        } else {
            FrameLayout.LayoutParams lp = (LayoutParams) videoPlayer.getLayoutParams();
            lp.width = (int) (h * 1.0f / designHeight * designWidth);
            lp.height = DensityUtils.getScreenHeight(getContext());
            lp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        }
    }

    public float designWidth = 750f;
    public int designHeight = 1334;

    public static int getScreenWidth() {
        // Width comes from the system display metrics, while the height in layoutPlayer comes from
        // DensityUtils.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * Static, and it holds the widget only weakly, so the player's reference to this listener does
     * not keep the widget alive. Once the widget is collected, callbacks do nothing; a null widget
     * leaves widgetRef null, which both callbacks check.
     */
    public static class MySimpleOnPlayerStateChangeListener extends SimpleOnPlayerStateChangeListener {

        public WeakReference<VideoGiftWidget> widgetRef;

        public MySimpleOnPlayerStateChangeListener(VideoGiftWidget widget) {
            if (widget != null) {
                widgetRef = new WeakReference<VideoGiftWidget>(widget);
            }

        }

        @Override
        public void onCompletion(String url) {
            super.onCompletion(url);
            if (widgetRef != null) {
                VideoGiftWidget widget = widgetRef.get();
                if (widget != null) {
                    widget.notifyFinished();
                }
            }
        }

        @Override
        public void onError(String url, String msg) {
            super.onError(url, msg);
            if (widgetRef != null) {
                VideoGiftWidget widget = widgetRef.get();
                if (widget != null) {
                    // Drops the cached file and reports the player's message as a file error, then
                    // finishes so the caller still moves on.
                    widget.deleteResource();
                    if (widget.playListener != null) {
                        widget.playListener.onFileError(msg);
                    }
                    widget.notifyFinished();
                }
            }
        }
    }

    @Override
    public GiftEffectParams getGiftEffectParams() {
        return effectParams;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing both makes notifyFinished and deleteResource return early for any late player
        // callback.
        listener = null;
        effectParams = null;
    }

    @Override
    public void play(EffectListener effectListener, GiftEffectParams params) {
        listener = effectListener;
        effectParams = params;
        String url = params.gift.androidEffect;
        try {
            // An existing cached file plays from its absolute path; otherwise the remote URL
            // plays, and only that branch reports onLoadStart.
            File cacheFile = GiftResourceManager.getResourceFileByUrl(url);
            if (cacheFile.exists()) {
                url = cacheFile.getAbsolutePath();
                videoPlayer.setDataSource(url);
                videoPlayer.start();
            } else {
                videoPlayer.setDataSource(url);
                videoPlayer.start();
                if (playListener != null) {
                    playListener.onLoadStart(url);
                }
            }
        } catch (Exception e) {
            // By this point url may already be the local path, if the failure came after the cache
            // lookup.
            e.printStackTrace();
            deleteResource();
            if (playListener != null) {
                playListener.onFileError(url);
            }
            notifyFinished();
        }
    }

    public final void deleteResource() {
        //删除
        if (effectParams == null) {
            return;
        }
        // Deletes only an existing file and then calls loadResources; with the file gone, the next
        // play of this gift takes the remote branch.
        File cacheFile = GiftResourceManager.getResourceFileByUrl(effectParams.gift.androidEffect);
        if (cacheFile != null && cacheFile.exists()) {
            cacheFile.delete();
            GiftResourceManager.loadResources();
        }
    }

    public final void notifyFinished() {
        if (listener == null || effectParams == null) {
            return;
        }
        // The caller is notified before the player is stopped and released; with no listener or
        // params, the player is left running.
        listener.onEffect(getUnitType(), effectParams);
        if (videoPlayer != null) {
            videoPlayer.stop();
            videoPlayer.release();
        }
    }


    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public int getUnitType() {
        return 9;
    }

}
