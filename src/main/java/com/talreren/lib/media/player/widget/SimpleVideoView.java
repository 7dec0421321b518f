/*
 * A FrameLayout that hosts a TextureRenderView and connects an IMediaPlayer to that view's
 * surface. setMediaPlayer stores the player, binds it to any known surface holder, rebuilds the
 * render view sized to the video, and registers for size changes. The render view's callbacks keep
 * surfaceHolder current: onSurfaceCreated binds the player and onSurfaceDestroyed clears its
 * display. release detaches the player and drops the reference.
 */
package com.talreren.lib.media.player.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.talreren.lib.media.player.R;
import com.talreren.lib.media.player.meida_player.IMediaPlayer;
import com.talreren.lib.media.player.render.IRenderView;
import com.talreren.lib.media.player.render.TextureRenderView;

public class SimpleVideoView extends FrameLayout implements IRenderView.IRenderCallback, IMediaPlayer.OnVideoSizeChangedListener {

    public static final String TAG = SimpleVideoView.class.getSimpleName();

    /**
     * Read from the aspectRatio styleable attribute (default 0) and passed to each newly built
     * render view; setAspectRatio rebuilds the view so the new value takes effect.
     */
    public int aspectRatio;

    public Uri videoUri;

    public IMediaPlayer mediaPlayer = null;
    /**
     * Holds the holder from the latest onSurfaceCreated; it is reset to null only when the current
     * render view's surface is destroyed.
     */
    public IRenderView.ISurfaceHolder surfaceHolder = null;

    public TextureRenderView renderView;

    public SimpleVideoView(@NonNull Context context) {
        super(context);
        aspectRatio = 1;
        initFromAttributes(context, null);
    }

    public SimpleVideoView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    /**
     * Both constructors call this, so an aspectRatio attribute declared in XML replaces any
     * earlier value; the view is also made focusable and requests focus.
     */
    public final void initFromAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SimpleVideoView);
        aspectRatio = array.getInt(R.styleable.SimpleVideoView_aspectRatio, 0);
        array.recycle();
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /**
     * Clears display, surface and size listener before dropping the reference; a second call does
     * nothing because the field is then null.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
            mediaPlayer.setSurface(null);
            mediaPlayer.setOnVideoSizeChangedListener(null);
            mediaPlayer = null;
        }
    }

    public void clearDisplay() {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    // Replaces the current render view with a new one sized to the player's video
    public final void createRenderView() {
        // The old view is unregistered first so its later surface callbacks stop reaching this
        // class.
        if (renderView != null) {
            renderView.removeRenderCallback(this);
            removeView(renderView);
        }
        renderView = new TextureRenderView(getContext());
        renderView.setAspectRatio(getAspectRatio());
        // Without a player the render view gets no video size here; onVideoSizeChanged supplies it
        // once a player is set.
        if (mediaPlayer != null) {
            renderView.setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
            renderView.setVideoSampleAspectRatio(mediaPlayer.getVideoSarNum(), mediaPlayer.getVideoSarDen());
        }
        // The render view wraps its content and is centred; setGravity can move it afterwards.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        renderView.setLayoutParams(params);
        addView(renderView);
        renderView.addRenderCallback(this);
    }

    public int getAspectRatio() {
        return aspectRatio;
    }

    public Uri getVideoURI() {
        return videoUri;
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        createRenderView();
    }

    /**
     * This only affects the current render view; any rebuild creates new layout params with centre
     * gravity.
     */
    public void setGravity(int gravity) {
        if (renderView != null) {
            LayoutParams lp = (LayoutParams) renderView.getLayoutParams();
            lp.gravity = gravity;
            renderView.setLayoutParams(lp);
        }
    }

    /**
     * The player must be non-null, because its listener is set without a check; the render view is
     * rebuilt after binding, so the new view's surface arrives through onSurfaceCreated.
     */
    public void setMediaPlayer(IMediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        bindDisplay(this.mediaPlayer, surfaceHolder);
        createRenderView();
        this.mediaPlayer.setOnVideoSizeChangedListener(this);
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        videoUri = uri;
    }

    @Override
    public void onSurfaceCreated(@NonNull IRenderView.ISurfaceHolder surfaceHolder, int width, int height) {
        this.surfaceHolder = surfaceHolder;
        if (mediaPlayer == null)
            return;
        bindDisplay(mediaPlayer, surfaceHolder);
    }

    @Override
    public void onSurfaceChanged(@NonNull IRenderView.ISurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void onSurfaceDestroyed(@NonNull IRenderView.ISurfaceHolder surfaceHolder) {
        // This ignores holders from a render view that has since been replaced, so a late callback
        // cannot clear the current surface.
        if (surfaceHolder.getRenderView() != renderView)
            return;
        this.surfaceHolder = null;
        clearDisplay();
    }

    /**
     * With no player this does nothing; with no holder it clears the player's display; otherwise
     * the holder attaches itself to the player.
     */
    public final void bindDisplay(IMediaPlayer mediaPlayer, IRenderView.ISurfaceHolder surfaceHolder) {
        if (mediaPlayer == null)
            return;
        if (surfaceHolder == null) {
            mediaPlayer.setDisplay(null);
        } else {
            surfaceHolder.bindToMediaPlayer(mediaPlayer);
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        if (renderView != null) {
            // The values are read back from the player rather than from the callback arguments.
            renderView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
            renderView.setVideoSampleAspectRatio(mp.getVideoSarNum(), mp.getVideoSarDen());
        }
    }
}
