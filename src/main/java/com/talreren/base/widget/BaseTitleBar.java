package com.talreren.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talreren.base.R;
import com.talreren.base.config.ConfigManager;
import com.talreren.base.config.entity.TitleBarConfig;

/**
 * 通用标题栏：左侧返回按钮、居中标题（可换成自定义视图）、右侧文字/图标/自定义视图和底部分割线。
 *
 * <p>Setters take effect at once. Callers that change the title paint directly (for example
 * fake bold) call one of the apply/update methods afterwards so the title is measured again.
 */
public class BaseTitleBar extends FrameLayout {

    public View leftLayout;
    public ImageView leftIcon;
    public RelativeLayout titleLayout;
    public TextView titleTv;
    public View customTitleView;
    public RelativeLayout rightLayout;
    public ImageView rightIcon;
    public TextView rightTv;
    public View customRightView;
    public View bottomLine;

    public BaseTitleBar(Context context) {
        this(context, null);
    }

    public BaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.base_titlebar_layout, this, true);
        leftLayout = findViewById(R.id.rl_back);
        leftIcon = findViewById(R.id.iv_back);
        titleLayout = findViewById(R.id.title_layout);
        titleTv = findViewById(R.id.tvTitle);
        rightLayout = findViewById(R.id.rl_operation);
        rightIcon = findViewById(R.id.iv_operation_icon);
        rightTv = findViewById(R.id.tv_operation_right);
        bottomLine = findViewById(R.id.view_line);
        setDefaultStyle();
    }

    /**
     * Applies the app-wide TitleBarConfig from ConfigManager, if one is set. Zero values keep what
     * the layout has.
     */
    public void setDefaultStyle() {
        TitleBarConfig config = ConfigManager.getInstance().getTitleBarConfig();
        if (config == null) {
            return;
        }
        setVisibility(config.visible ? VISIBLE : GONE);
        if (config.leftIconRes != 0) {
            leftIcon.setImageResource(config.leftIconRes);
        }
        if (config.rightIconRes != 0) {
            setRightIcon(config.rightIconRes, null);
        }
        if (config.backgroundColor != 0) {
            setTitleBarBackgroundColor(config.backgroundColor);
        }
        if (config.titleColor != 0) {
            setTitleTextColor(config.titleColor);
        }
    }

    /*--------------------样式----------------*/

    public void setTitleBarBackgroundColor(int colorRes) {
        setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setTitleTextColor(int colorRes) {
        titleTv.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /**
     * Measures and draws the title again, e.g. after its paint was made bold.
     */
    public void applyStyle() {
        titleTv.requestLayout();
        titleTv.invalidate();
        requestLayout();
    }

    public void updateStyle() {
        applyStyle();
    }

    public void updateTitleBar() {
        applyStyle();
    }

    public void updateTitleStyle() {
        applyStyle();
    }

    public void refreshTitleBar() {
        applyStyle();
    }

    public void updateLayout() {
        applyStyle();
    }

    public void hideBottomLine() {
        bottomLine.setVisibility(GONE);
    }

    public void hideDivider() {
        hideBottomLine();
    }

    /*--------------------左侧----------------*/

    public void setLeftBackListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setLeftListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    /**
     * Shows the left button with this icon. A null listener keeps the one already set (by default
     * BaseTitleActivity's back action).
     */
    public void setLeftButton(int iconRes, OnClickListener listener) {
        leftLayout.setVisibility(VISIBLE);
        leftIcon.setImageResource(iconRes);
        if (listener != null) {
            leftLayout.setOnClickListener(listener);
        }
    }

    public void setLeftBtn(int iconRes, OnClickListener listener) {
        setLeftButton(iconRes, listener);
    }

    public void setLeftIcon(int iconRes, OnClickListener listener) {
        setLeftButton(iconRes, listener);
    }

    public void setLeftImage(int iconRes, OnClickListener listener) {
        setLeftButton(iconRes, listener);
    }

    public void hideLeftButton() {
        leftLayout.setVisibility(GONE);
    }

    public void hideLeftBtn() {
        hideLeftButton();
    }

    public void hideBackButton() {
        hideLeftButton();
    }

    /*--------------------标题----------------*/

    public void setTitleText(int resId) {
        titleTv.setText(resId);
    }

    public void setTitleText(CharSequence text) {
        titleTv.setText(text);
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public RelativeLayout getTitleLayout() {
        return titleLayout;
    }

    /**
     * Puts the view in the title area in place of the title text (and of an earlier custom view).
     * A view without layout params fills the area.
     */
    public void setCustomTitleView(View view) {
        if (customTitleView != null) {
            titleLayout.removeView(customTitleView);
        }
        customTitleView = view;
        titleTv.setVisibility(GONE);
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        titleLayout.addView(view);
    }

    public void setTitleView(View view) {
        setCustomTitleView(view);
    }

    public void addTitleView(View view) {
        setCustomTitleView(view);
    }

    public void setCenterView(View view) {
        setCustomTitleView(view);
    }

    public void addCenterView(View view) {
        setCustomTitleView(view);
    }

    /*--------------------右侧----------------*/

    public View getRightView() {
        return rightLayout;
    }

    public void setRightListener(OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }

    public void setRightText(int resId) {
        setRightText(resId, null);
    }

    /**
     * Shows text on the right instead of an icon. A null listener keeps the current one.
     */
    public void setRightText(int resId, OnClickListener listener) {
        rightTv.setText(resId);
        rightIcon.setVisibility(GONE);
        showRightText();
        if (listener != null) {
            rightLayout.setOnClickListener(listener);
        }
    }

    public void setRightTextWithListener(int resId, OnClickListener listener) {
        setRightText(resId, listener);
    }

    /**
     * @param color a color value, not a resource id
     */
    public void setRightTextColor(int color) {
        rightTv.setTextColor(color);
    }

    public void showRightText() {
        rightLayout.setVisibility(VISIBLE);
        rightTv.setVisibility(VISIBLE);
    }

    /**
     * Shows an icon on the right instead of text. A null listener keeps the current one.
     */
    public void setRightIcon(int iconRes, OnClickListener listener) {
        rightIcon.setImageResource(iconRes);
        rightIcon.setVisibility(VISIBLE);
        rightTv.setVisibility(GONE);
        rightLayout.setVisibility(VISIBLE);
        if (listener != null) {
            rightLayout.setOnClickListener(listener);
        }
    }

    public void setRightButton(int iconRes, OnClickListener listener) {
        setRightIcon(iconRes, listener);
    }

    /**
     * Shows the view on the right in place of the text and icon (and of an earlier custom view),
     * as wide as its content: the right slot wraps it.
     */
    public void setRightView(View view) {
        if (customRightView != null) {
            rightLayout.removeView(customRightView);
        }
        if (view.getLayoutParams() != null && view.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT) {
            view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        customRightView = view;
        rightIcon.setVisibility(GONE);
        rightTv.setVisibility(GONE);
        rightLayout.setVisibility(VISIBLE);
        rightLayout.addView(view);
    }

    public void addRightView(View view) {
        setRightView(view);
    }

    /**
     * Empties the right side: no text, icon, custom view or click action.
     */
    public void resetRightView() {
        if (customRightView != null) {
            rightLayout.removeView(customRightView);
            customRightView = null;
        }
        rightIcon.setVisibility(GONE);
        rightTv.setVisibility(GONE);
        rightLayout.setOnClickListener(null);
        rightLayout.setClickable(false);
    }

    public void hideRightButton() {
        rightLayout.setVisibility(GONE);
    }
}
