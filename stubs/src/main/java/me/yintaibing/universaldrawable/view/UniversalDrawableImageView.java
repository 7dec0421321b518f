// Stand-in for me.yintaibing:universaldrawable (not served): a ImageView whose background the app sets
// with a UniversalDrawable.
package me.yintaibing.universaldrawable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class UniversalDrawableImageView extends ImageView {
    public UniversalDrawableImageView(Context context) {
        super(context);
    }

    public UniversalDrawableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UniversalDrawableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
