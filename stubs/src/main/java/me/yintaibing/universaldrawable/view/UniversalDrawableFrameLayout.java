// Stand-in for me.yintaibing:universaldrawable (not served): a FrameLayout whose background the app sets
// with a UniversalDrawable.
package me.yintaibing.universaldrawable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class UniversalDrawableFrameLayout extends FrameLayout {
    public UniversalDrawableFrameLayout(Context context) {
        super(context);
    }

    public UniversalDrawableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UniversalDrawableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
