// Stand-in for me.yintaibing:universaldrawable (not served): a Button whose background the app sets
// with a UniversalDrawable.
package me.yintaibing.universaldrawable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class UniversalDrawableButton extends Button {
    public UniversalDrawableButton(Context context) {
        super(context);
    }

    public UniversalDrawableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UniversalDrawableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
