// Stand-in for me.yintaibing:universaldrawable (not served): a View whose background the app sets
// with a UniversalDrawable.
package me.yintaibing.universaldrawable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class UniversalDrawableView extends View {
    public UniversalDrawableView(Context context) {
        super(context);
    }

    public UniversalDrawableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UniversalDrawableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
