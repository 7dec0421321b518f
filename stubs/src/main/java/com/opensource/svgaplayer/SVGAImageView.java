// Stand-in for SVGAPlayer-Android's SVGAImageView (the SVGA renderer is not served): an ImageView
// that "plays" the SVGADrawable set on it. The stand-in animation has no frames, so a started
// animation finishes at once: the callback's onFinished is posted, as the player does at the end.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private int loops;
    private SVGACallback callback;
    private boolean autoRelease = true;
    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.onFinished();
            }
            if (autoRelease) {
                release();
            }
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setAutoRelease(boolean autoRelease) {
        this.autoRelease = autoRelease;
    }

    public void startAnimation() {
        if (getDrawable() instanceof SVGADrawable) {
            removeCallbacks(finish);
            post(finish);
        }
    }

    public void stopAnimation() {
        removeCallbacks(finish);
    }

    public void release() {
        stopAnimation();
        setImageDrawable(null);
    }
}
