/*
 * Glide request listener for an animated effect file. On success it sets a loop count on WebP or
 * GIF drawables and registers the animation callback through a wrapper. On failure it ends the
 * animation callback, deletes the file, reloads gift resources and reports the file name to the
 * play listener. Both paths return false, so Glide still hands the resource or the error to its
 * target as usual.
 */
package com.talreren.gift.effect;

import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talreren.gift.resource.GiftResourceManager;

import java.io.File;

import org.jetbrains.annotations.Nullable;

public class WebpControllerListener implements RequestListener<Drawable> {

    public final File file;
    public final int loopCount;
    public final EffectPlayListener playListener;
    public Animatable2Compat.AnimationCallback animationCallback;

    public WebpControllerListener(@Nullable File file, int loopCount, @Nullable Animatable2Compat.AnimationCallback animationCallback, @Nullable EffectPlayListener playListener) {
        this.file = file;
        this.loopCount = loopCount;
        this.animationCallback = animationCallback;
        this.playListener = playListener;
    }

    @Override
    public boolean onLoadFailed(
            @Nullable GlideException e,
            @Nullable Object model,
            @Nullable Target<Drawable> target,
            boolean isFirstResource
    ) {
        // Sends the animation end with a null drawable, since no animation will start after a
        // failed load.
        Animatable2Compat.AnimationCallback callback = animationCallback;
        if (callback != null) {
            callback.onAnimationEnd(null);
        }
        deleteFile();
        if (playListener != null) {
            File file = this.file;
            String name = file != null ? file.getName() : null;
            if (name == null) {
                name = "";
            }
            // A null file is reported with an empty name.
            playListener.onFileError(name);
        }
        return false;
    }

    @Override
    public boolean onResourceReady(
            @Nullable Drawable resource,
            @Nullable Object model,
            @Nullable Target<Drawable> target,
            @Nullable DataSource dataSource,
            boolean isFirstResource
    ) {
        // Counts of 0 or less become 1, so the effect plays once instead of using Glide's forever
        // or intrinsic loop modes.
        int loop = Math.max(1, loopCount);
        AnimationCallbackWrapper callback = null;
        if (resource instanceof WebpDrawable) {
            ((WebpDrawable) resource).setLoopCount(loop);
            callback = new AnimationCallbackWrapper(animationCallback);
        } else if (resource instanceof GifDrawable) {
            ((GifDrawable) resource).setLoopCount(loop);
            callback = new AnimationCallbackWrapper(animationCallback);
        }
        // Other drawable types get neither a loop count nor a callback.
        if (callback != null && resource instanceof Animatable2Compat) {
            ((Animatable2Compat) resource).registerAnimationCallback(callback);
        }
        return false;
    }

    /**
     * Only an existing file is deleted, and only then are resources loaded again through
     * GiftResourceManager.
     */
    public final void deleteFile() {
        File file = this.file;
        if (file != null && file.exists()) {
            file.delete();
            GiftResourceManager.loadResources();
        }
    }
}
