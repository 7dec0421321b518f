/*
 * A settings-style row with a left icon, a title, a content field, a right icon, an arrow, a red
 * dot and a divider. The row is inflated into itself, bound to those views and configured from
 * ListItemLayout styleable attributes. The content field is a LengthControlEditText capped at 20
 * units. An optional suffix can be appended beyond that cap and is stripped when editing starts.
 * In edit mode a covering view intercepts the first tap, then hands focus and the keyboard to the
 * field. It restores itself when focus is lost.
 */
package com.dalvebex.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.dalvebex.android.common.R;
import com.talreren.base.util.DensityUtils;

public class ListItemLayout extends RelativeLayout {
    public LinearLayout container;
    public ImageView leftIcon;
    public TextView titleView;
    public ImageView arrowIcon;
    public LengthControlEditText contentEditText;
    public ImageView rightIcon;
    public RedDotView redDot;
    public View lineView;
    /**
     * Overlay shown above the content field in edit mode. Tapping it is the only way to start
     * editing.
     */
    public View editClickView;
    public EditTextChangeListener editTextChangeListener;
    /**
     * Suffix currently appended to the content text, or null when none. removeSuffix relies on it
     * to know what to strip.
     */
    public String edtSuffix = null;

    public ListItemLayout(Context context) {
        this(context, null);
    }

    public ListItemLayout(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    public ListItemLayout(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        setClickable(true);
        // Views must exist before bindViews looks them up, and bindViews must run before
        // applyAttributes writes to them, so this order is required.
        LayoutInflater.from(getContext()).inflate(getLayoutResId(), this, true);
        bindViews();
        applyAttributes(set);
    }

    /**
     * Any layout returned here must contain every id bindViews looks up. Its parents must match
     * the LinearLayout and RelativeLayout params casts in applyAttributes.
     */
    public int getLayoutResId() {
        return R.layout.layout_list_item;
    }

    public void applyAttributes(AttributeSet attr) {
        TypedArray ta = getContext().obtainStyledAttributes(attr, R.styleable.ListItemLayout);
        container.setPadding(
                ta.getDimensionPixelOffset(R.styleable.ListItemLayout_paddingLeft, 0),
                ta.getDimensionPixelOffset(R.styleable.ListItemLayout_paddingTop, 0),
                ta.getDimensionPixelOffset(R.styleable.ListItemLayout_paddingRight, 0),
                ta.getDimensionPixelOffset(R.styleable.ListItemLayout_paddingBottom, 0));
        if (!ta.getBoolean(R.styleable.ListItemLayout_leftIconVisible, true)) {
            leftIcon.setVisibility(GONE);
        }
        Drawable leftDrawable = ta.getDrawable(R.styleable.ListItemLayout_leftIcon);
        if (leftDrawable != null) {
            leftIcon.setImageDrawable(leftDrawable);
        }
        CharSequence titleText = ta.getText(R.styleable.ListItemLayout_titleText);
        if (titleText != null) {
            titleView.setText(titleText);
        }
        // The default is 17sp expressed in pixels. It is converted back to sp because
        // TextView.setTextSize takes sp.
        float titleSize = ta.getDimension(R.styleable.ListItemLayout_titleSize, DensityUtils.sp2px(getContext(), 17));
        titleView.setTextSize(DensityUtils.px2sp(getContext(), titleSize));
        setTitleStyleBold(ta.getBoolean(R.styleable.ListItemLayout_titleBold, false));
        int titleColor = ta.getColor(R.styleable.ListItemLayout_titleColor, ContextCompat.getColor(this.getContext(), R.color.color_333333));
        titleView.setTextColor(titleColor);
        int titleMarginLeft = (int) ta.getDimension(R.styleable.ListItemLayout_titleMarginLeft, 0);
        // This cast requires the title's parent in the inflated layout to be a LinearLayout. The
        // content and right-icon casts below carry the same requirement.
        LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        titleLayoutParams.leftMargin = titleMarginLeft;
        titleView.setLayoutParams(titleLayoutParams);

        CharSequence contentText = ta.getText(R.styleable.ListItemLayout_contentText);
        if (contentText != null) {
            setContentText(contentText);
        }
        CharSequence contentHintText = ta.getText(R.styleable.ListItemLayout_contentHint);
        if (contentHintText != null) {
            setContentTextHint(contentHintText);
        }
        setContentTextHintColor(ta.getColor(R.styleable.ListItemLayout_hintColor, ContextCompat.getColor(getContext(), R.color.color_d3d3d3)));
        float contentTextSize = ta.getDimension(R.styleable.ListItemLayout_contentSize, DensityUtils.sp2px(getContext(), 14));
        // The int cast drops any fractional sp, so a size that converts to 14.6sp is applied as
        // 14.
        setContentTextSize((int) DensityUtils.px2sp(getContext(), contentTextSize));
        setContentTextColor(ta.getColor(R.styleable.ListItemLayout_contentColor, ContextCompat.getColor(getContext(), R.color.color_999999)));

        if (!ta.getBoolean(R.styleable.ListItemLayout_contentVisibility, true)) {
            setContentTextVisible(GONE);
        }
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentEditText.getLayoutParams();
        int contentMarginRight = (int) ta.getDimension(R.styleable.ListItemLayout_contentMarginRight, 0);
        contentParams.rightMargin = contentMarginRight;
        setContentTextLayoutParams(contentParams);
        boolean isEditMode = ta.getBoolean(R.styleable.ListItemLayout_isEditMode, false);
        // Runs after setContentText, so edit mode's 20-unit cap and overlay apply to the
        // attribute-supplied content as well.
        setEditMode(isEditMode);

        if (!ta.getBoolean(R.styleable.ListItemLayout_arrowIconVisibility, true)) {
            arrowIcon.setVisibility(GONE);
        }
        Drawable arrowDrawable = ta.getDrawable(R.styleable.ListItemLayout_arrowIcon);
        if (arrowDrawable != null) {
            arrowIcon.setImageDrawable(arrowDrawable);
        }
        Drawable rightIconDrawable = ta.getDrawable(R.styleable.ListItemLayout_rightIcon);
        if (rightIconDrawable != null) {
            rightIcon.setImageDrawable(rightIconDrawable);
        }
        LinearLayout.LayoutParams rightIconParams = (LinearLayout.LayoutParams) rightIcon.getLayoutParams();
        int rightIconMarginRight = (int) ta.getDimension(R.styleable.ListItemLayout_rightIconMarginRight, 0);
        rightIconParams.rightMargin = rightIconMarginRight;
        rightIcon.setLayoutParams(rightIconParams);
        if (!ta.getBoolean(R.styleable.ListItemLayout_rightIconVisibility, true)) {
            rightIcon.setVisibility(GONE);
        }

        if (!ta.getBoolean(R.styleable.ListItemLayout_lineVisibility, true)) {
            lineView.setVisibility(GONE);
        }
        RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) lineView.getLayoutParams();
        lineParams.leftMargin = ta.getDimensionPixelOffset(R.styleable.ListItemLayout_lineMarginLeft, 0);
        lineParams.rightMargin = ta.getDimensionPixelOffset(R.styleable.ListItemLayout_lineMarginRight, 0);
        lineView.setLayoutParams(lineParams);
        setLineColor(ta.getColor(R.styleable.ListItemLayout_lineColor, ContextCompat.getColor(getContext(), R.color.color_f4f4f4)));
        // The TypedArray is recycled only after every attribute has been read; reading after this
        // point is not allowed.
        ta.recycle();

    }

    /**
     * 让控件获取焦点
     */
    public final void focusView(View view) {
        // Both flags are set so requestFocus succeeds while the device is in touch mode.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.findFocus();
    }

    public void bindViews() {
        container = findViewById(R.id.list_item_container);
        leftIcon = findViewById(R.id.list_item_left_icon);
        titleView = findViewById(R.id.list_item_title);
        arrowIcon = findViewById(R.id.list_item_arrow);
        contentEditText = findViewById(R.id.list_item_content);
        rightIcon = findViewById(R.id.list_item_right_icon);
        redDot = findViewById(R.id.list_item_red_dot);
        lineView = findViewById(R.id.line);
        editClickView = findViewById(R.id.edit_text_click_view);
    }

    /**
     * 将编辑框中的后缀清空
     */
    public final void removeSuffix() {
        // Example: content "12kg" with suffix "kg" becomes "12". The field is cleared even when
        // the text no longer ends with the suffix, so a later call does nothing.
        if (edtSuffix != null) {
            String text = contentEditText.getText().toString();
            if (!TextUtils.isEmpty(text) && text.endsWith(edtSuffix)) {
                text = text.substring(0, text.length() - edtSuffix.length());
                // Drops the extra room the suffix needed before the plain text is set.
                // setContentText also resets the cap to 20 and the suffix to null.
                contentEditText.setMaxLength(20);
                setContentText(text);
            }
            edtSuffix = null;
        }
    }

    /**
     * 光标到编辑框最后
     */
    public final void moveCursorToEnd() {
        if (contentEditText != null && contentEditText.getText() != null) {
            contentEditText.setSelection(contentEditText.getText().toString().length());
        }
    }

    /**
     * Not called by the constructors. Content changes reach editTextChangeListener only after this
     * runs, and the listener is read at event time, so it may be set before or after.
     */
    public void bindContentChangeListener() {
        contentEditText.setOnEditTextContentChangeListener(s -> {
            if (editTextChangeListener != null) {
                editTextChangeListener.onItemContentChanged(ListItemLayout.this, s);
            }
        });
    }

    public final void showSoftKeyboard() {
        if (getContext() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Toggles the soft input through the input method manager rather than showing it
                // outright.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }
    }

    public void hideSoftKeyboard() {
        if (getContext() != null) {
            if (contentEditText != null) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Hides the keyboard attached to the content field's window, whichever view
                    // triggered the call.
                    imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);//强制隐藏键盘
                }
            }
        }
    }

    public CharSequence getContentText() {
        return contentEditText.getText();
    }

    public LengthControlEditText getEditText() {
        return contentEditText;
    }

    public ImageView getLeftIcon() {
        return leftIcon;
    }

    public LengthControlEditText getLengthControlEditText() {
        return contentEditText;
    }

    public RedDotView getRedDot() {
        return redDot;
    }

    public ImageView getRightIcon() {
        return rightIcon;
    }

    public CharSequence getTitleText() {
        return titleView.getText();
    }

    public void setArrowIconVisible(int visibility) {
        arrowIcon.setVisibility(visibility);
    }

    public void setContentStyleBold(boolean fakeBold) {
        contentEditText.getPaint().setFakeBoldText(fakeBold);
    }

    /**
     * Setting content always goes through setContentWithSuffix with no suffix, which clears
     * edtSuffix and resets the cap to 20.
     */
    public void setContentText(CharSequence text) {
        setContentWithSuffix(text, null);
    }

    public void setContentTextColor(@ColorInt int color) {
        contentEditText.setTextColor(color);
    }

    public void setContentTextColorRes(@ColorRes int colorId) {
        contentEditText.setTextColor(ContextCompat.getColor(getContext(), colorId));
    }

    public void setContentTextHint(CharSequence hint) {
        // Showing a hint also makes the field visible, even if the contentVisibility attribute hid
        // it.
        contentEditText.setVisibility(VISIBLE);
        contentEditText.setHint(hint);
    }

    public void setContentTextHint(@StringRes int hintRes) {
        setContentTextHint(getResources().getString(hintRes));
    }

    public void setContentTextHintColor(@ColorInt int colorId) {
        contentEditText.setHintTextColor(colorId);
    }

    public void setContentTextHintColorRes(@ColorRes int colorId) {
        contentEditText.setHintTextColor(ContextCompat.getColor(getContext(), colorId));
    }

    public void setContentTextLayoutParams(LinearLayout.LayoutParams params) {
        contentEditText.setLayoutParams(params);
    }

    public void setContentTextSize(int size) {
        contentEditText.setTextSize(size);
    }

    public void setContentTextVisible(int visible) {
        contentEditText.setVisibility(visible);
    }

    public void setContentTypeface(int style) {
        contentEditText.setTypeface(Typeface.defaultFromStyle(style));
    }

    /**
     * 编辑模式下，点击覆盖层后才可输入内容
     */
    public void setEditMode(boolean editMode) {
        // With editMode on, the field is editable but covered by editClickView. A tap on the
        // overlay notifies the listener, hides the overlay, strips the suffix, focuses the field,
        // moves the cursor to the end and shows the keyboard, in that order. Losing focus brings
        // the overlay back and hides the keyboard. With editMode off, touches are dropped and the
        // cursor is hidden.
        if (editMode) {
            contentEditText.setCursorVisible(true);
            contentEditText.setEditable(true);
            editClickView.setVisibility(VISIBLE);
            editClickView.setOnClickListener(view -> {
                if (editTextChangeListener != null) {
                    editTextChangeListener.onEditClick();
                }
                editClickView.setVisibility(GONE);
                // Runs before the cursor is moved, so the cursor lands after the plain text rather
                // than after the old suffix.
                removeSuffix();
                focusView(contentEditText);
                moveCursorToEnd();
                showSoftKeyboard();
            });
            contentEditText.setOnFocusChangeListener((v, hasFocus) -> {
                if (!hasFocus) {
                    editClickView.setVisibility(VISIBLE);
                    hideSoftKeyboard();
                }
            });
            // The default cap is applied each time edit mode is enabled, overriding any earlier
            // setEdtMaxLength value.
            setEdtMaxLength(20);
        } else {
            contentEditText.setCursorVisible(false);
            contentEditText.setEditable(false);
            editClickView.setVisibility(GONE);
        }
    }

    public void setEditTextChangeListener(EditTextChangeListener listener) {
        this.editTextChangeListener = listener;
    }

    public void setEdtMaxLength(int maxLength) {
        contentEditText.setMaxLength(maxLength);
    }

    /**
     * 编辑框后缀
     */
    public void setEdtSuffix(String edtSuffix) {
        // Only records the suffix; the text is not changed. Use setContentWithSuffix to actually
        // append it.
        this.edtSuffix = edtSuffix;
    }

    public void setLeftIcon(@DrawableRes int redId) {
        setLeftIcon(ContextCompat.getDrawable(getContext(), redId));
    }

    public void setLeftIcon(Drawable drawable) {
        leftIcon.setVisibility(VISIBLE);
        leftIcon.setImageDrawable(drawable);
    }

    public void setLeftIconVisible(int visibility) {
        leftIcon.setVisibility(visibility);
    }

    public void setLineColor(int color) {
        lineView.setBackgroundColor(color);
    }

    public void setLineVisibility(int visibility) {
        lineView.setVisibility(visibility);
    }

    public void setRightIcon(@DrawableRes int resId) {
        setRightIcon(ContextCompat.getDrawable(getContext(), resId));
    }

    public void setRightIcon(Drawable drawable) {
        rightIcon.setVisibility(VISIBLE);
        rightIcon.setImageDrawable(drawable);
    }

    public void setRightIconVisible(int visibility) {
        rightIcon.setVisibility(visibility);
    }

    public void setTitleStyleBold(boolean fakeBold) {
        titleView.getPaint().setFakeBoldText(fakeBold);
    }

    public void setTitleText(CharSequence title) {
        titleView.setVisibility(VISIBLE);
        titleView.setText(title);
    }

    public void setTitleText(@StringRes int titleRes) {
        setTitleText(getResources().getString(titleRes));
    }

    public void setTitleTextColor(@ColorRes int colorRes) {
        titleView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setTitleTextSize(int size) {
        titleView.setTextSize(size);
    }

    public void setTitleTypeface(int style) {
        titleView.setTypeface(Typeface.defaultFromStyle(style));
    }


    public void setContentText(@StringRes int stringRes) {
        setContentWithSuffix(getResources().getString(stringRes), null);
    }

    /**
     * 设置编辑框文字并添加后缀，同时设置最大长度
     */
    public void setContentWithSuffix(CharSequence content, String suffix) {
        contentEditText.setVisibility(VISIBLE);
        // The suffix is recorded even when the text ends up without it because content or suffix
        // is empty.
        edtSuffix = suffix;
        if (!TextUtils.isEmpty(suffix) && !TextUtils.isEmpty(content)) {
            String oriContent = content.toString();
            String tmp;
            int oriLen = LengthControlEditText.computeLength(oriContent, false);
            // Counts plain chars (feature off), so the content is cut to 20 chars before the
            // suffix is added. Example: 25 chars with suffix "kg" become 20 + "kg" = 22 chars,
            // with a cap of 22.
            if (oriLen > 20) {
                tmp = LengthControlEditText.truncateToLength(content.toString(), oriLen - 20, false);
            } else {
                tmp = oriContent;
            }
            tmp += suffix;
            // The cap is raised before setText, because setText runs the length watcher; under the
            // old cap of 20 the suffix would be trimmed off.
            contentEditText.setMaxLength(20 + LengthControlEditText.computeLength(suffix, false));
            contentEditText.setText(tmp);
        } else {
            contentEditText.setMaxLength(20);
            contentEditText.setText(content);
        }
    }

    /**
     * 编辑框文字设置置，同时设置指定长度
     */
    public void setContentWithMaxLength(CharSequence content, int maxLength) {
        contentEditText.setVisibility(VISIBLE);
        // Empty or null content changes nothing but visibility. Neither the cap nor the old text
        // is touched.
        if (!TextUtils.isEmpty(content)) {
            String tmp;
            String oriContent = content.toString();
            int oriLen = LengthControlEditText.computeLength(oriContent, false);
            if (oriLen > maxLength) {
                // Pre-trims to maxLength plain chars so the watcher doesn't have to cut the text
                // again after setText.
                tmp = LengthControlEditText.truncateToLength(content.toString(), oriLen - maxLength, false);
            } else {
                tmp = oriContent;
            }
            contentEditText.setMaxLength(maxLength);
            contentEditText.setText(tmp);
        }

    }

    //筛选预设内容的非法字符
    public boolean hasInvalidChar(String content) {
        // Returns true at the first char that isValidChar rejects; an empty string returns false.
        int length = content.length();
        for (int i = 0; i < length; ++i) {
            if (!isValidChar(content.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    //是否为合法字符
    public static boolean isValidChar(char c) {
        return c == 0x0 ||
                c == 0x9 ||
                c == 0xA ||
                c == 0xD ||
                (c >= 0x20 && c <= 0xD7FF) ||
                (c >= 0xE000 && c <= 0xFFFD) ||
                (c >= 0x10000 && c <= 0x10FFFF);
    }

    public interface EditTextChangeListener {
        void onEditClick();

        /**
         * view is the ListItemLayout whose content changed, and s is its in-limit text as reported
         * by LengthControlEditText.
         */
        void onItemContentChanged(View view, String s);
    }
}
