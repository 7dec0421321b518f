package com.dalvebex.android.common.utils.viewanimator;

import android.view.View;

/**
 * Starts property animations on views through an {@link AnimationBuilder}; cancel stops the
 * animation of a builder it made.
 */
public class ViewAnimator {

    public static ViewAnimator newInstance() {
        return new ViewAnimator();
    }

    public AnimationBuilder animate(View... views) {
        return new AnimationBuilder(views);
    }

    public void cancel(AnimationBuilder builder) {
        if (builder != null) {
            builder.cancel();
        }
    }
}
