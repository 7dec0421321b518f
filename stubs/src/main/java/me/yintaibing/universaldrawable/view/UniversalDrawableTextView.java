// Stand-in for me.yintaibing:universaldrawable (not served): a TextView whose background the app sets
// with a UniversalDrawable.
package me.yintaibing.universaldrawable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class UniversalDrawableTextView extends TextView {
    public UniversalDrawableTextView(Context context) {
        super(context);
    }

    public UniversalDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UniversalDrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
