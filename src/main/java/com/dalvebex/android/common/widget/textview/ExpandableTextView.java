/*
 * A vertical layout that shows text in a child text view cut to a configurable number of lines,
 * with a second child that toggles between the cut and the full text through a height animation.
 * setText marks the view for measuring. The next onMeasure measures the full text and, only if it
 * exceeds the line limit, records the full and cut heights, shows the toggle view and applies the
 * limit. A click on either child then runs ExpandCollapseAnimation between those heights, fixing
 * the layout height frame by frame, and reports the new state when it ends. The children are
 * looked up in onFinishInflate, so most methods need an inflated layout.
 */
package com.dalvebex.android.common.widget.textview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talreren.base.R;

/**
 * 可展开折叠的TextView，默认折叠，默认是折叠状态，最大显示行可自己配置，允许大于最大折叠行数
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    /**
     * Starting text alpha for the animation; the text fades from this value up to 1.
     */
    private static final float DEFAULT_ANIM_ALPHA_START = 0.7f;
    private static final int DEFAULT_ANIM_DURATION = 300;
    public TextView textView;
    public View expandCollapseView;
    public int maxCollapsedLines;
    /**
     * Despite the name, true means the text is cut to maxCollapsedLines, and the listener receives
     * the negation as isExpanded. It starts true, so new text shows cut.
     */
    public boolean expanded = true;
    /**
     * Optional store of the flag keyed by position, written on every toggle and by setExpanedShow.
     */
    public SparseBooleanArray expandStates;
    public OnExpandStateChangeListener expandStateListener;
    public boolean showEllipsize;
    public int position;
    /**
     * Measured height of the whole layout in the cut state, recorded in onMeasure and used as the
     * target when cutting again.
     */
    public int expandedHeight;
    /**
     * Set by setText and setTextColor; onMeasure does its two-pass measuring only while this is
     * true.
     */
    public boolean needsMeasure;
    /**
     * True from a click until the animation ends; meanwhile every touch is intercepted.
     */
    public boolean animating;
    /**
     * Height of everything but the text view, read after layout; subtracted from the animated
     * height to cap the text view.
     */
    public int nonTextHeight;
    public int animDuration;
    public float animAlphaStart;
    /**
     * Height of all text lines plus vertical compound padding, measured with no line limit.
     */
    public int fullTextHeight;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    @TargetApi(11)
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(attrs);
    }

    /**
     * Defaults are 8 lines, 300 ms, alpha 0.7 and ellipsizing on. The view stays GONE until
     * setText gets non-empty text.
     */
    public final void initAttrs(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs,
                com.dalvebex.android.common.R.styleable.ExpandableTextView);
        maxCollapsedLines = ta.getInt(com.dalvebex.android.common.R.styleable.ExpandableTextView_maxCollapsedLines1, 8);
        animDuration = ta.getInt(com.dalvebex.android.common.R.styleable.ExpandableTextView_animDuration1,
                DEFAULT_ANIM_DURATION);
        animAlphaStart = ta.getFloat(com.dalvebex.android.common.R.styleable.ExpandableTextView_animAlphaStart1,
                DEFAULT_ANIM_ALPHA_START);
        showEllipsize = ta.getBoolean(com.dalvebex.android.common.R.styleable.ExpandableTextView_showEllipsize1, true);
        ta.recycle();
        setOrientation(LinearLayout.VERTICAL);
        setVisibility(GONE);
    }

    /**
     * 返回显示的文字
     */
    @Nullable
    public CharSequence getText() {
        // Before inflation finishes there is no text view, so an empty string is returned.
        if (textView == null) {
            return "";
        }
        return textView.getText();
    }

    @Override
    public void onClick(View view) {
        // The toggle view is hidden when the text fits, so clicks then change nothing.
        if (expandCollapseView.getVisibility() != VISIBLE) {
            return;
        }
        expanded = !expanded;
        if (expandStates != null) {
            expandStates.put(position, expanded);
        }
        animating = true;
        Animation animation;//在view上执行动画
        // Cutting animates back to the recorded cut height. Expanding adds the hidden part of the
        // text: a 400 px layout with a 300 px text view and 900 px of full text targets 400 + 900
        // - 300 = 1000 px.
        if (expanded) {
            animation = new ExpandCollapseAnimation(this,
                    this.getHeight(),
                    expandedHeight);
        } else {
            animation = new ExpandCollapseAnimation(this,
                    this.getHeight(),
                    this.getHeight() + fullTextHeight - textView.getHeight());
        }
        // Keeps the end frame drawn until onAnimationEnd applies the matching max lines and clears
        // the animation.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                // Max lines change only after the animation, because the text view's max height
                // drove the visible size while it ran.
                if (expanded) {
                    textView.setMaxLines(maxCollapsedLines);
                    if (showEllipsize) {
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                    }
                } else {
                    textView.setMaxLines(Integer.MAX_VALUE);
                }
                clearAnimation();
                animating = false;
                if (expandStateListener != null) {
                    expandStateListener.onExpandStateChanged(textView, !expanded);
                }
                clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                applyAlpha(textView, animAlphaStart);
            }
        });

        this.clearAnimation();
        this.startAnimation(animation);
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting during the animation keeps touches from the children, so no second toggle
        // starts mid-animation.
        return animating;
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 如果不需要测量或者view被隐藏了
        if (!needsMeasure || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Cleared first so the layout passes caused by the animation measure plainly and keep the
        // fixed height.
        needsMeasure = false;
        // First pass runs with the toggle hidden and no line limit, to learn the real line count.
        expandCollapseView.setVisibility(GONE);
        textView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Text within the limit keeps the toggle hidden and the full text shown.
        if (textView.getLineCount() <= maxCollapsedLines) {
            return;
        }
        // Taken while the text layout still holds every line; getTextHeight needs that layout.
        fullTextHeight = getTextHeight(textView);
        if (expanded) {
            textView.setMaxLines(maxCollapsedLines);
            if (showEllipsize) {
                textView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }

        expandCollapseView.setVisibility(VISIBLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // In the cut state the measured height becomes the cut target. The non-text height needs
        // laid-out sizes, so it is read after the next layout via post.
        if (expanded) {
            textView.post(new Runnable() {
                @Override
                public void run() {
                    nonTextHeight = getHeight() - textView.getHeight();
                }
            });

            expandedHeight = getMeasuredHeight();
        }
    }

    /**
     * 设置展开显示
     */
    public void setExpanedShow(int position) {
        // Shows the full text at once, without animation. It stores false for the given position
        // (the position field is untouched) and fixes the layout height to the expanded size,
        // computed as in onClick.
        if (expandStates != null) {
            expandStates.put(position, false);
        }
        expanded = false;

        int targetHeight = this.getHeight() + fullTextHeight - textView.getHeight();
        // Leaves room for nonTextHeight, which is known only after a cut layout has run.
        textView.setMaxHeight(targetHeight - nonTextHeight);

        textView.setMaxLines(Integer.MAX_VALUE);

        getLayoutParams().height = targetHeight;
        requestLayout();
        if (expandStateListener != null) {
            expandStateListener.onExpandStateChanged(textView, !expanded);
        }
    }

    /**
     * Needs children with ids expandable_text and expand_collapse; a click on either toggles the
     * state.
     */
    public final void initViews() {
        textView = (TextView) findViewById(R.id.expandable_text);

        textView.setOnClickListener(this);

        expandCollapseView = findViewById(R.id.expand_collapse);

        expandCollapseView.setOnClickListener(this);
    }

    /**
     * 初始化最大的折叠显示行数
     */
    public void setMaxCollapsedLines(int maxCollapsedLines) {
        this.maxCollapsedLines = maxCollapsedLines;
    }

    public void setOnExpandStateChangeListener(@Nullable OnExpandStateChangeListener listener) {
        this.expandStateListener = listener;
    }

    /**
     * 清除布局高度
     */
    public final void resetLayoutHeight() {
        // Drops the fixed height left by the animation or setExpanedShow, so the next measure
        // wraps the new content.
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    @Override
    public void setOrientation(int orientation) {
        // initAttrs sets vertical, which passes; horizontal throws.
        if (LinearLayout.HORIZONTAL == orientation) {
            throw new IllegalArgumentException("MomentExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    public void setText(@Nullable CharSequence text) {
        // Forces the two-pass measure for the new text. The cut/full flag is kept, so new text
        // opens in the previous state.
        needsMeasure = true;
        textView.setText(text);
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        resetLayoutHeight();
    }

    public void setTextClickListener(OnClickListener listener) {
        // Replaces this view as the text's click listener, so taps on the text stop toggling.
        textView.setOnClickListener(listener);
    }

    public void setTextSize(int spSize) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, spSize);
    }

    public void setTextColor(@Nullable int color) {
        needsMeasure = true;
        textView.setTextColor(color);
    }

    /**
     * Animates the layout from startHeight to endHeight over animDuration, resizing the text
     * view's max height and raising its alpha in step.
     */
    public class ExpandCollapseAnimation extends Animation {
        public final View target;
        public final int startHeight, endHeight;

        public ExpandCollapseAnimation(View target, int startHeight, int endHeight) {

            this.target = target;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(animDuration);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation transformation) {
            // A linear mix by interpolated time: 400 to 1000 px at 0.5 gives 700 px, and with a
            // 0.7 start the alpha is 0.85.
            int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);

            textView.setMaxHeight(newHeight - nonTextHeight);

            // Alpha is left unchanged when the start alpha is already 1.
            if (Float.compare(animAlphaStart, 1) != 0) {
                applyAlpha(textView, animAlphaStart + interpolatedTime * (1 - animAlphaStart));
            }

            target.getLayoutParams().height = newHeight;
            target.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    /**
     * The top of the line past the last one equals the height of all lines. The text layout must
     * exist, which means the view has been measured.
     */
    public static int getTextHeight(@NonNull TextView textView) {
        return textView.getLayout().getLineTop(textView.getLineCount())
                + textView.getCompoundPaddingTop()
                + textView.getCompoundPaddingBottom();
    }

    public static void applyAlphaToView(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static void applyAlpha(View view, float alpha) {
        applyAlphaToView(view, alpha);
    }

    public interface OnExpandStateChangeListener {
        /**
         * Called when the expand/collapse animation has been finished
         *
         * @param textView   - TextView being expanded/collapsed
         * @param isExpanded - true if the TextView has been expanded
         */
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

}
