/*
 * Lays out child views left to right in rows, with horizontalSpace between items and verticalSpace
 * between rows. It also builds those children itself from TagBean data as styled TextViews.
 * setTags turns each TagBean into a TextView through applyTagStyle, so textSize, the paddings and
 * textViewMaxEms must be set before setTags to affect the new tags. onMeasure and onLayout walk
 * the children with the same row-break test, so the measured height and the final placement agree.
 * When type is 0 rows wrap; any other value stops at the first child that does not fit.
 */
package com.dalvebex.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talreren.base.R;
import com.talreren.base.util.DensityUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 流式布局
 */
public class FlowLayout extends ViewGroup {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * Data for one tag: applyTagStyle uses background and textColor as given, and setTags uses
     * text as the label.
     */
    public static class TagBean {
        public Drawable background;
        public int textColor;
        public String text;
    }

    //添加类型, 0 为换行摆放
    @Type
    public int type;
    // 水平间距
    public float horizontalSpace;
    // 竖直间距
    public float verticalSpace;

    /**
     * 0 or Integer.MAX_VALUE means no limit; any other value caps the tag width in ems and makes
     * the tag a single line ellipsized at the end.
     */
    public int textViewMaxEms = Integer.MAX_VALUE;


    /**
     * Tag text size in sp, because applyTagStyle passes it with COMPLEX_UNIT_SP.
     */
    public float textSize = 12;
    /**
     * Tag padding in pixels; initDefaultPadding sets 8dp horizontal and 3dp vertical, and the two
     * padding setters convert their dp input to pixels.
     */
    public int paddingHorizontal;
    public int paddingVertical;


    /**
     * Chains to the three-argument constructor, so initDefaultPadding runs once per constructor in
     * the chain and resets the same defaults each time.
     */
    public FlowLayout(Context context) {
        this(context, null);
        initDefaultPadding();
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initDefaultPadding();
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attribute defaults: type 0 (wrapping rows), both spacings 4dp converted to pixels, and
        // no ems limit.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        type = typedArray.getInt(R.styleable.FlowLayout_type, 0);
        horizontalSpace = typedArray.getDimension(R.styleable.FlowLayout_horizontalSpace, DensityUtils.dp2px(getContext(), 4));
        verticalSpace = typedArray.getDimension(R.styleable.FlowLayout_verticalSpace, DensityUtils.dp2px(getContext(), 4));
        textViewMaxEms = typedArray.getInt(R.styleable.FlowLayout_textViewMaxEms, Integer.MAX_VALUE);
        initDefaultPadding();
        typedArray.recycle();
    }

    public final void initDefaultPadding() {
        paddingHorizontal = DensityUtils.dp2px(getContext(), 8);
        paddingVertical = DensityUtils.dp2px(getContext(), 3);
    }

    public void setTxtSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextViewHPadding(int hPadding) {
        this.paddingHorizontal = DensityUtils.dp2px(getContext(), hPadding);
    }

    public void setTextViewVPadding(int vPadding) {
        this.paddingVertical = DensityUtils.dp2px(getContext(), vPadding);
    }

    /**
     * Takes pixels as given with no dp conversion, unlike setTextViewHPadding and
     * setTextViewVPadding; the value is read at the next measure and layout pass, which nothing
     * here requests.
     */
    public void setHorizontalSpace(int horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
    }

    public void setVerticalSpace(int verticalSpace) {
        this.verticalSpace = verticalSpace;
    }

    /**
     * 0 selects wrapping rows; any other value keeps only the children that fit on the first row.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 设置子View样式
     */
    private void setTextViewStyle(TextView textView) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        textView.setTextColor(getContext().getResources().getColor(R.color.flow_item_text_color));
        textView.setBackground(getContext().getResources().getDrawable(R.drawable.flow_label_bg));

        if (0 == textViewMaxEms || Integer.MAX_VALUE == textViewMaxEms) {
            return;
        }

        textView.setMaxEms(textViewMaxEms);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLines(1);
    }

    /**
     * A null or empty list returns early and leaves the current tags in place. Otherwise every
     * existing child is removed and one TextView is added per TagBean in list order, each sized
     * WRAP_CONTENT both ways.
     */
    public void setTags(List<TagBean> tags) {
        if (tags == null || tags.isEmpty()) {
            return;
        }
        removeAllViews();
        for (TagBean tag : tags) {
            TextView textView = new TextView(getContext());
            applyTagStyle(textView, tag);
            textView.setText(tag.text);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            addView(textView, params);
        }
    }

    /**
     * 设置子View样式
     */
    public final void applyTagStyle(TextView textView, TagBean tag) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        textView.setTextColor(tag.textColor);
        textView.setBackground(tag.background);

        if (0 == textViewMaxEms || Integer.MAX_VALUE == textViewMaxEms) {
            return;
        }

        textView.setMaxEms(textViewMaxEms);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLines(1);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize with a desired size of 0 returns the spec size only for an EXACTLY spec; an
        // AT_MOST or UNSPECIFIED width spec gives 0 here.
        int width = resolveSize(0, widthMeasureSpec); // 控件宽度
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        // itemLeftVal is the x where the next child would start; itemTopVal is the top of the
        // current row.
        int itemLeftVal = paddingLeft;
        int itemTopVal = paddingTop;
        int lineMaxHeight = 0;// 当前行最大高度

        int childCount = getChildCount();// 获取子View的数量
        for (int i = 0; i < childCount; i++) { // 取出每个子View来
            View view = getChildAt(i);// 取出子View
            if (view.getVisibility() == GONE) { // 如果View不可见,剔除
                continue;
            }

            LayoutParams layoutParams = view.getLayoutParams();
            // Children are measured against the parent spec minus this view's padding, using their
            // own width and height params.
            int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, paddingLeft + paddingRight, layoutParams.width);
            int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, paddingTop + paddingBottom, layoutParams.height);

            // 子View按照封装的规则测量自己的宽高
            view.measure(childWidthMeasureSpec, childHeightMeasureSpec);

            int itemMeasuredWidth = view.getMeasuredWidth();
            int itemMeasuredHeight = view.getMeasuredHeight();

            // 统计最大高度
            lineMaxHeight = Math.max(itemMeasuredHeight, lineMaxHeight);

            // The child plus the right padding must fit inside width. Example with no padding,
            // width 300, horizontalSpace 8 and three 100-px children: the cursor goes 0, 108, 216;
            // the third child needs 316 > 300, so it opens a new row and the cursor moves to 108.
            if (itemLeftVal + itemMeasuredWidth + paddingRight > width) { //当前行放不下了
                // Breaking here leaves this child and all later ones unmeasured.
                if (type != 0) {
                    // 非换行类型,放不下的子View不再参与测量
                    break;
                }
                // The float spacing is added, then the sum is truncated to int.
                itemTopVal = (int) (itemTopVal + (verticalSpace + lineMaxHeight)); // 竖向偏移
                lineMaxHeight = itemMeasuredHeight; // 换行了,刷新最大高度
                itemLeftVal = (int) (paddingLeft + (itemMeasuredWidth + horizontalSpace));// 当前子View放在新行的行首
            } else {
                itemLeftVal = (int) (itemLeftVal + (itemMeasuredWidth + horizontalSpace));
            }
        }
        // Height is the top of the last row plus that row's tallest child plus bottom padding;
        // with no visible children it is just the vertical padding.
        int normalHeight = lineMaxHeight + paddingBottom + itemTopVal;
        setMeasuredDimension(width, resolveSize(normalHeight, heightMeasureSpec));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // 父view宽度
        int width = r - l;
        // Uses the same padding and spacing rules as onMeasure, so children land where the measure
        // pass expected.
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();

        int itemLeftVal = paddingLeft;
        int itemTopVal = paddingTop;
        int childCount = getChildCount();

        int oneLineMaxHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            // 不可见剔除
            if (view.getVisibility() == GONE) {
                continue;
            }
            // 子view长度
            int itemWidth = view.getMeasuredWidth();
            // 子view高度
            int itemHeight = view.getMeasuredHeight();

            // 当前行最大高度
            oneLineMaxHeight = Math.max(itemHeight, oneLineMaxHeight);

            // 当前行剩余空间容不下当前的view
            if (itemLeftVal + itemWidth + paddingRight > width) {
                // Returning here skips layout of this child and every later one.
                if (type != 0) {
                    // 非换行类型,放不下的子View不再摆放
                    return;
                }
                // 换行,竖向偏移量加
                itemTopVal += verticalSpace + oneLineMaxHeight;

                // 横轴归0
                itemLeftVal = paddingLeft;
                // The new row's max height starts from the child that opened it.
                oneLineMaxHeight = itemHeight;
            }
            //摆放
            view.layout(itemLeftVal, itemTopVal, itemLeftVal + itemWidth, itemTopVal + itemHeight);
            //横轴偏移量加
            itemLeftVal += horizontalSpace + itemWidth;
        }
    }
}
