// Stand-in for me.yintaibing:universaldrawable (not served): a LinearLayout whose background the app sets
// with a UniversalDrawable.
package me.yintaibing.universaldrawable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class UniversalDrawableLinearLayout extends LinearLayout {
    public UniversalDrawableLinearLayout(Context context) {
        super(context);
    }

    public UniversalDrawableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UniversalDrawableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
