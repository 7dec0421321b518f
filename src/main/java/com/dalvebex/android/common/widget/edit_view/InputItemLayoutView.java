/*
 * Builds a form row from an inflated layout holding a left label, an EditText, a right container
 * that clears the text when tapped, a right icon and an underline, all set up from XML attributes
 * at construction. The constructor inflates the layout, finds the child views, applies the
 * attributes and only then attaches listeners, so text set from attributes fires no watcher. Focus
 * changes and text edits both decide whether the right container shows, using
 * rightLayoutAlwaysVisible and rightLayoutVisibility. Each edit also passes formatText's result to
 * changeListener, and subclasses can reshape that result by overriding formatText. Draw passes
 * report to an optional decoration listener: once on the first child draw, and again on every
 * onDraw.
 */
package com.dalvebex.android.common.widget.edit_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.dalvebex.android.common.R;
import com.talreren.base.util.DensityUtils;

/**
 * 输入框组件View，负责管理输入框、左侧文字、右侧icon、输入框下分隔线、输入框删除按钮
 */
public class InputItemLayoutView extends RelativeLayout {
    public TextView leftTextView;
    public ImageView rightIconView;
    public View lineView;
    public EditText editText;
    public ViewGroup rightLayoutView;
    public OnEditTextChangeListener changeListener;
    public OnEditTextFocusChangeListener focusChangeListener;
    /**
     * Comes from inputMaxLength, or is -1 when the attribute is absent; only a non-negative value
     * installs a length filter.
     */
    public int maxLength;
    /**
     * When false, the focus and text handlers leave the right container's visibility alone, and
     * shouldShowRightLayout returns false unless the container is always visible.
     */
    public boolean rightLayoutVisibility;
    public boolean rightLayoutAlwaysVisible;//是否一直显示rightLayout
    public OnDecorationListener decorationListener;

    //是否已经画过装饰
    public boolean decorationShown = false;

    public InputItemLayoutView(Context context) {
        this(context, null);
    }

    public InputItemLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputItemLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is attached to this view, so findViews can look the children up on it;
        // findViews must run before readAttributes, which writes into those children.
        LayoutInflater.from(getContext()).inflate(getLayoutResourceId(), this, true);
        findViews();
        readAttributes(attrs);
        // Listeners go on last, after the attribute text is in place, so that text reaches neither
        // textWatcher nor changeListener.
        initListeners();
    }

    /**
     * 获取组件布局资源id
     *
     * @return 组件布局资源id
     */
    public int getLayoutResourceId() {
        // findViews looks up the same five ids in whatever layout this returns.
        return R.layout.layout_input_item;
    }

    /**
     * 找到所有子view
     */
    public void findViews() {
        leftTextView = findViewById(R.id.tv_title);
        rightIconView = findViewById(R.id.right_icon);
        rightLayoutView = findViewById(R.id.right_layout);
        editText = findViewById(R.id.edittext);
        lineView = findViewById(R.id.line);
    }

    /**
     * 读取输入框组件可写的属性
     *
     * @param attrs 输入框组件可写的属性列表
     */
    public final void readAttributes(AttributeSet attrs) {
        // Any attribute missing from attrs falls back to the default given below; ta is recycled
        // at the end and must not be used after that.
        TypedArray ta = getContext().obtainStyledAttributes(attrs,
                R.styleable.InputItemLayout);
        CharSequence text = ta.getText(R.styleable.InputItemLayout_inputContentText);
        if (text != null) {
            setContentText(text);
        }

        rightLayoutAlwaysVisible = ta.getBoolean(R.styleable.InputItemLayout_inputRightLayoutAlwaysVisibility,
                false);

        CharSequence hintText = ta.getText(R.styleable.InputItemLayout_inputContentHint);
        if (hintText != null) {
            setContentTextHint(hintText);
        }

        int inputHintColorInt = ta.getColor(R.styleable.InputItemLayout_inputHintColor,
                ContextCompat.getColor(getContext(),
                        R.color.color_edit_hint));
        setContentTextHintColor(inputHintColorInt);

        // getDimensionPixelOffset already yields pixels, so the size is applied in COMPLEX_UNIT_PX
        // to avoid scaling it a second time; the default is 14sp converted to pixels.
        float size = ta.getDimensionPixelOffset(R.styleable.InputItemLayout_inputContentSize,
                (int) DensityUtils.sp2px(editText.getContext(), 14.0F));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        int contentColor = ta.getColor(R.styleable.InputItemLayout_inputContentColor,
                ContextCompat.getColor(getContext(), R.color.color_edit_text));
        editText.setTextColor(contentColor);

        int leftTextColorInt = ta.getColor(R.styleable.InputItemLayout_inputLeftTextColor,
                ContextCompat.getColor(getContext(), R.color.color_edit_text));
        setLeftTextColor(leftTextColorInt);

        CharSequence leftTextCs = ta.getText(R.styleable.InputItemLayout_inputLeftText);
        if (leftTextCs != null) {
            setLeftText(leftTextCs);
        }

        boolean rightIconVisible = ta.getBoolean(R.styleable.InputItemLayout_inputRightIconVisibility, true);
        if (!rightIconVisible) {
            rightIconView.setVisibility(GONE);
        }

        boolean lineViewVisible = ta.getBoolean(R.styleable.InputItemLayout_inputLineVisibility, true);
        if (!lineViewVisible) {
            lineView.setVisibility(GONE);
        }

        // Example: inputMaxLength=11 installs LengthFilter(11), which replaces any filters the
        // layout gave the EditText, and isMaxLengthReached turns true at 11 characters.
        maxLength = ta.getInteger(R.styleable.InputItemLayout_inputMaxLength, -1);
        if (maxLength > -1) {
            InputFilter[] editFilters = {new InputFilter.LengthFilter(maxLength)};
            editText.setFilters(editFilters);
        }

        //设置输入框类型
        int inputType = ta.getInteger(R.styleable.InputItemLayout_inputType, -1);
        // -1, and any value outside 0 to 4, falls through the switch and keeps the layout's input
        // type.
        setEditTextType(inputType);

        rightLayoutVisibility = ta.getBoolean(R.styleable.InputItemLayout_inputRightLayoutVisibility, true);
        // Otherwise the container keeps its layout visibility until a focus change or an edit
        // updates it.
        if (rightLayoutAlwaysVisible) {
            rightLayoutView.setVisibility(VISIBLE);
        }

        ta.recycle();
    }

    private void setEditTextType(int inputType) {
        switch (inputType) {
            // 文字，暂不处理
            case 0:
                break;
            // 数字
            case 1:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            // 密码
            case 2:
                // The input type stays unchanged here; only the shown characters are masked, with
                // the default typeface.
                editText.setTypeface(Typeface.DEFAULT);
                editText.setTransformationMethod(new PasswordTransformationMethod());
                break;
            // 密码，不加密
            case 3:
                // A plain text class with no password variation, so characters show as typed.
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            // 邮箱
            case 4:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
        }
    }

    /**
     * 初始化相关监听器
     */
    public void initListeners() {
        // On focus, the container shows only when there is text; on blur it hides. Both branches
        // are skipped when the container is always visible or rightLayoutVisibility is false.
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!rightLayoutAlwaysVisible && rightLayoutVisibility) {
                if (hasFocus) {
                    rightLayoutView.setVisibility(
                            editText.getText().toString().length() > 0 ? VISIBLE : GONE);
                } else {
                    rightLayoutView.setVisibility(GONE);
                }
            }

            // The outside focus listener is told after the visibility update, whatever that update
            // was.
            if (focusChangeListener != null) {
                focusChangeListener.onFocusChange(v, hasFocus);
            }
        });
        editText.addTextChangedListener(textWatcher);
        // Clearing the text triggers textWatcher, which then hides the container because the text
        // is empty.
        rightLayoutView.setOnClickListener(v -> editText.setText(""));
    }

    /**
     * The field initializer runs after the superclass constructor and before the constructor body,
     * so this watcher already exists when initListeners registers it.
     */
    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Applies the same rule as the focus listener, reading focus from editText.hasFocus()
            // at the moment of the edit.
            if (s != null) {
                if (!rightLayoutAlwaysVisible && rightLayoutVisibility) {
                    if (editText.hasFocus()) {
                        rightLayoutView.setVisibility(
                                s.toString().length() > 0 ? VISIBLE : GONE);
                    } else {
                        rightLayoutView.setVisibility(GONE);
                    }
                }
            }

            if (changeListener != null && s != null) {
                // The listener gets formatText's result rather than the raw text; in this class
                // the two are the same.
                changeListener.onTextFormatted(formatText(s.toString()));
            }
        }
    };

    public String formatText(String origin) {
        return origin;
    }

    /**
     * The length filter keeps the text from going past the limit, so equality marks a full field;
     * with no limit (-1) this never matches.
     */
    public boolean isMaxLengthReached() {
        String text = editText.getText().toString();
        int length = text.length();
        return maxLength == length;
    }

    /**
     * Always-visible wins; otherwise the attribute flag decides, whatever the text or focus.
     */
    public boolean shouldShowRightLayout() {
        if (rightLayoutAlwaysVisible) {
            return true;
        } else {
            return rightLayoutVisibility;
        }
    }

    public void setListener(OnEditTextChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setOnEditTextFocusChangeListener(OnEditTextFocusChangeListener listener) {
        this.focusChangeListener = listener;
    }

    public void setOnDecorationListener(OnDecorationListener decorationListener) {
        this.decorationListener = decorationListener;
    }

    public void setLeftText(CharSequence cs) {
        if (leftTextView != null) {
            leftTextView.setText(cs);
        }
    }

    public void setRightIcon(@DrawableRes int resId) {
        if (rightIconView != null) {
            rightIconView.setImageResource(resId);
        }
    }

    /**
     * This overload sets the icon view's background, not its image.
     */
    public void setRightIcon(Drawable drawable) {
        if (rightIconView != null) {
            rightIconView.setBackground(drawable);
        }
    }

    public void setContentText(CharSequence cs) {
        if (editText != null) {
            editText.setText(cs);
        }
    }

    /**
     * Returns the EditText's own Editable, so later edits show through the returned object; the
     * empty string is only for a missing EditText.
     */
    public CharSequence getContentText() {
        if (editText != null) {
            return editText.getText();
        }
        return "";
    }

    public void setContentTextColor(@ColorRes int resId) {
        if (editText != null) {
            editText.setTextColor(ContextCompat.getColor(getContext(), resId));
        }
    }

    public void setTitleTextColor(@ColorRes int resId) {
        if (leftTextView != null) {
            leftTextView.setTextColor(ContextCompat.getColor(getContext(), resId));
        }
    }

    public void setContentTextHint(CharSequence cs) {
        if (editText != null) {
            editText.setHint(cs);
        }
    }

    public void setContentTextHintColor(int color) {
        if (editText != null) {
            editText.setHintTextColor(color);
        }
    }

    public void setContentTextHint(@StringRes int resId) {
        if (editText != null) {
            editText.setHint(getResources().getString(resId));
        }
    }

    public void setLeftTextColor(int color) {
        if (leftTextView != null) {
            leftTextView.setTextColor(color);
        }
    }

    /**
     * The position must lie between 0 and the current text length, or EditText throws
     * IndexOutOfBoundsException.
     */
    public void setSelection(int position) {
        if (editText != null) {
            editText.setSelection(position);
        }
    }

    /**
     * TextView.setTextSize(float) reads the value as scaled pixels (sp).
     */
    public void setTitleTextSize(int sp) {
        if (leftTextView != null) {
            leftTextView.setTextSize(sp);
        }
    }

    public void setInputType(int type) {
        if (editText != null) {
            editText.setInputType(type);
        }
    }

    /**
     * 输入框文本监听器
     */
    public interface OnEditTextChangeListener {
        /**
         * 输入框文本改变，将改变后的文本回调给外部
         *
         * @param newText 改变后的文本
         */
        void onTextFormatted(String newText);
    }

    public interface OnEditTextFocusChangeListener {
        /**
         * 输入框焦点改变
         *
         * @param v          输入框
         * @param hasFocused 是否拥有焦点
         */
        void onFocusChange(View v, boolean hasFocused);
    }

    public interface OnDecorationListener {
        /**
         * 首次绘制时的回调
         */
        void onFirstDraw();

        /**
         * 每次绘制装饰品的回调
         */
        void onDraw();
    }

    /**
     * Runs only when this layout draws itself, and a ViewGroup with no background skips that by
     * default; dispatchDraw below runs whenever the children are drawn.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (decorationListener != null) {
            decorationListener.onDraw();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        //只绘制一次
        if (decorationListener != null && !decorationShown) {
            // The flag is set before the callback and nothing here resets it, so onFirstDraw fires
            // on the first child draw that finds a listener set, and never again for this view.
            decorationShown = true;
            decorationListener.onFirstDraw();
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setRightIconVisible(int gone) {
        if (rightIconView != null) {
            rightIconView.setVisibility(gone);
        }
    }

    public void setRightLayoutVisible(int gone) {
        if (rightLayoutView != null) {
            rightLayoutView.setVisibility(gone);
        }
    }

    public void focusEditText() {
        if (editText != null) {
            // The focusable flags are set first because requestFocus does nothing on a view that
            // cannot take focus.
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding keeps textWatcher registered exactly once, both on the first
        // attach (initListeners already added it) and on any later re-attach.
        editText.removeTextChangedListener(textWatcher);
        editText.addTextChangedListener(textWatcher);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // While detached, text changes no longer update the right layout or reach changeListener.
        editText.removeTextChangedListener(textWatcher);
        editText.setOnEditorActionListener(null);
    }
}
