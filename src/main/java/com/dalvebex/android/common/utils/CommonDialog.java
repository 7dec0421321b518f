/*
 * Builds a dialog from a layout that must carry a fixed set of view ids, and exposes its parts
 * through chained setters. The constructor inflates the layout at once through initView(), keeps
 * each view in a public field and sends the five buttons' clicks to onClick. Each setter edits
 * those views directly and returns this, so calls can be chained before show(). onClick maps a
 * view id to its DialogInterface.OnClickListener; a button with no listener falls back to
 * dismiss(). dismiss() clears the dialog field before closing the window, which lets the detach
 * callback added in show() drop all listeners, and after that the instance cannot be shown again.
 */
package com.dalvebex.android.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.dalvebex.android.common.R;
import com.talreren.base.util.DensityUtils;

/**
 * Besides activity and layoutRes, its state is the public fields below. Callers may read or
 * replace them directly, and the setters are thin wrappers over the same views, most of them
 * null-checked.
 */
public class CommonDialog implements View.OnClickListener {
    // 点击图片的监听
    public DialogInterface.OnClickListener imageClickListener;
    // 点击头部文本的监听
    public DialogInterface.OnClickListener primaryClickListener;
    /**
     * onClick passes it the dialog and 0 when the clicked view has id tv_third_text. There is no
     * setter, so it is assigned directly, and the detach callback clears it after dismiss().
     */
    public DialogInterface.OnClickListener thirdClickListener;
    //左侧按钮点击事件
    public DialogInterface.OnClickListener leftClickListener;
    //右侧按钮点击事件
    public DialogInterface.OnClickListener rightClickListener;
    /**
     * Second-row counterparts of the left and right listeners; with none set, a second-row click
     * just calls dismiss().
     */
    public DialogInterface.OnClickListener left2ClickListener;
    public DialogInterface.OnClickListener right2ClickListener;
    /**
     * Run for btn_close; when null, the close button dismisses the dialog instead.
     */
    public DialogInterface.OnClickListener closeClickListener;
    /**
     * Null when the activity was already destroyed at construction, and again once dismiss() has
     * run. show(), isShowing() and the cancelable setters treat null as having no dialog.
     */
    public Dialog dialog;
    public Activity activity;

    /**
     * Any layout used here must contain btn_left, btn_right, btn_left2, btn_right2 and btn_close,
     * because initView sets click listeners on them without null checks.
     */
    public int layoutRes;

    /**
     * Its parent must be a RelativeLayout, since setContentSize and setContentMargins cast its
     * layout params to RelativeLayout.LayoutParams.
     */
    public LinearLayout contentLayout;
    public ImageView image;
    public ImageView outerImage;
    // 头部文本
    public TextView primaryText;
    // 头部分割线
    public View line;
    // 底部文本
    public TextView thirdText;
    /**
     * addCustomView makes it visible after adding a child.
     */
    public FrameLayout middleCustomView;
    public TextView leftButton;
    public TextView rightButton;
    //第二排按钮
    public View buttonLayout2;
    public TextView leftButton2;
    public TextView rightButton2;
    public ImageView closeButton;

    public CommonDialog(@NonNull Activity activity) {
        // Uses the default layout_common_dialog layout.
        this(activity, R.layout.layout_common_dialog);
    }

    public CommonDialog(@NonNull Activity activity, @LayoutRes int layoutRes) {
        this.activity = activity;
        this.layoutRes = layoutRes;
        // Inflation happens here, so the view fields can be used as soon as the constructor
        // returns, provided the activity was not destroyed.
        initView();
    }

    public final void initView() {
        // When the activity is destroyed nothing is created: dialog and every view field stay
        // null, setters with null checks do nothing, and show() returns at once.
        if (isActivityValid()) {
            dialog = new Dialog(activity, R.style.CommonDialog_Fullscreen);
            // With a null parent, LayoutInflater drops the root element's own layout_ attributes;
            // the window sizing in show() supplies the width instead.
            View contentView = LayoutInflater.from(activity).inflate(layoutRes, null);
            dialog.setContentView(contentView);
            // Taps outside the content never close it; whether the back key cancels it is left to
            // setCancelable or setDialogCancelable.
            dialog.setCanceledOnTouchOutside(false);
            // Each cast assumes the view type under that id; a different type in a custom layout
            // throws ClassCastException here.
            contentLayout = (LinearLayout) contentView.findViewById(R.id.view_dialog_content);
            image = (ImageView) contentView.findViewById(R.id.iv_image);
            outerImage = (ImageView) contentView.findViewById(R.id.iv_outer_image);
            primaryText = (TextView) contentView.findViewById(R.id.tv_primary_text);
            line = contentView.findViewById(R.id.view_line);
            thirdText = (TextView) contentView.findViewById(R.id.tv_third_text);
            middleCustomView = (FrameLayout) contentView.findViewById(R.id.middle_custom_view);
            contentView.findViewById(R.id.layout_btn);
            leftButton = (TextView) contentView.findViewById(R.id.btn_left);
            rightButton = (TextView) contentView.findViewById(R.id.btn_right);
            // Kept as a plain View because only its visibility is ever changed.
            buttonLayout2 = contentView.findViewById(R.id.layout_btn2);
            leftButton2 = (TextView) contentView.findViewById(R.id.btn_left2);
            rightButton2 = (TextView) contentView.findViewById(R.id.btn_right2);
            closeButton = (ImageView) contentView.findViewById(R.id.btn_close);

            // Only the five buttons are routed to onClick here; each falls back to dismiss() when
            // its listener is null.
            leftButton.setOnClickListener(this);
            rightButton.setOnClickListener(this);
            leftButton2.setOnClickListener(this);
            rightButton2.setOnClickListener(this);
            closeButton.setOnClickListener(this);
        }
    }

    /**
     * Same effect as setCancelable. Both change only whether the back key cancels, since outside
     * taps are already off, and both do nothing once dismiss() has nulled dialog.
     */
    public CommonDialog setDialogCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        return this;
    }

    public CommonDialog setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        return this;
    }

    /**
     * width and height go in unconverted, so pass pixels or constants such as MATCH_PARENT. The
     * params object is edited in place without a layout request, so the change appears at the next
     * layout pass, such as the one after show().
     */
    public CommonDialog setContentSize(int width, int height) {
        if (contentLayout != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            params.width = width;
            params.height = height;
        }
        return this;
    }

    /**
     * Each value is in dp and is passed through DensityUtils.dp2px with the activity, unlike
     * setContentSize, which takes raw values.
     */
    public CommonDialog setContentMargins(float left, float top, float right, float bottom) {
        if (contentLayout != null && activity != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            params.setMargins(DensityUtils.dp2px(activity, left),
                    DensityUtils.dp2px(activity, top),
                    DensityUtils.dp2px(activity, right),
                    DensityUtils.dp2px(activity, bottom));
        }
        return this;
    }

    /**
     * Not null-checked: when initView skipped inflation, middleCustomView is null and this throws
     * NullPointerException. Each call appends another child rather than replacing the previous
     * one, and a view that already has a parent makes addView throw IllegalStateException.
     */
    public CommonDialog addCustomView(View view) {
        middleCustomView.addView(view);
        // Visibility is set after the child is added, so the container is shown together with its
        // content.
        middleCustomView.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonDialog setImageVisibility(int visibility) {
        if (image != null) {
            image.setVisibility(visibility);
        }
        return this;
    }

    public CommonDialog setImageResource(@DrawableRes int resId) {
        if (image != null) {
            // Setting a resource also makes the image visible, so callers need not call
            // setImageVisibility first.
            setImageVisibility(View.VISIBLE);
            image.setImageResource(resId);
        }
        return this;
    }

    public CommonDialog setOuterImageVisibility(int visibility) {
        if (outerImage != null) {
            outerImage.setVisibility(visibility);
        }
        return this;
    }

    public CommonDialog setOuterImageResource(@DrawableRes int resId) {
        if (outerImage != null) {
            // Same pattern as setImageResource: giving the outer image a drawable also reveals it.
            setOuterImageVisibility(View.VISIBLE);
            outerImage.setImageResource(resId);
        }
        return this;
    }

    /**
     * The image's parent must be a LinearLayout. Values are raw, like setContentSize, not dp.
     */
    public CommonDialog setImageSize(int width, int height) {
        if (image != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
            params.width = width;
            params.height = height;
        }
        return this;
    }

    public CommonDialog setImageMargins(float left, float top, float right, float bottom) {
        if (image != null && activity != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
            params.setMargins(DensityUtils.dp2px(activity, left),
                    DensityUtils.dp2px(activity, top),
                    DensityUtils.dp2px(activity, right),
                    DensityUtils.dp2px(activity, bottom));
        }
        return this;
    }

    public CommonDialog setPrimaryTextResource(@StringRes int resId) {
        if (primaryText != null) {
            primaryText.setText(resId);
        }
        return this;
    }

    public CommonDialog setPrimaryText(CharSequence text) {
        if (primaryText != null) {
            primaryText.setText(text);
        }
        return this;
    }

    public CommonDialog setPrimaryTextColor(@ColorRes int resId) {
        if (primaryText != null && activity != null) {
            // resId is a color resource resolved through ContextCompat.getColor, not a color int;
            // passing an ARGB value fails the resource lookup.
            primaryText.setTextColor(ContextCompat.getColor(activity, resId));
        }
        return this;
    }

    public CommonDialog setPrimaryTextVisibility(int visibility) {
        if (primaryText != null) {
            primaryText.setVisibility(visibility);
        }
        return this;
    }

    public CommonDialog setPrimaryTextGravity(int gravity) {
        if (primaryText != null) {
            primaryText.setGravity(gravity);
        }
        return this;
    }

    public CommonDialog setPrimaryTextSize(float textSize) {
        if (primaryText != null) {
            // textSize is in sp, the unit TextView.setTextSize(float) uses.
            primaryText.setTextSize(textSize);
        }
        return this;
    }

    public CommonDialog setPrimaryTextBold() {
        if (primaryText != null) {
            // Applies synthetic bold through the paint rather than a bold typeface; no method here
            // turns it off again.
            primaryText.getPaint().setFakeBoldText(true);
        }
        return this;
    }

    public CommonDialog setPrimaryTextSingleLine(boolean singleLine) {
        if (primaryText != null) {
            primaryText.setSingleLine(singleLine);
        }
        return this;
    }

    public CommonDialog setPrimaryTextMargins(float left, float top, float right, float bottom) {
        if (primaryText != null && activity != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) primaryText.getLayoutParams();
            params.setMargins(DensityUtils.dp2px(activity, left),
                    DensityUtils.dp2px(activity, top),
                    DensityUtils.dp2px(activity, right),
                    DensityUtils.dp2px(activity, bottom));
        }
        return this;
    }

    public CommonDialog setThirdTextVisibility(int visibility) {
        if (thirdText != null) {
            thirdText.setVisibility(visibility);
        }
        return this;
    }

    public CommonDialog setLineColor(@ColorRes int resId) {
        if (line != null && activity != null) {
            line.setBackgroundColor(ContextCompat.getColor(activity, resId));
        }
        return this;
    }

    public CommonDialog setLineVisibility(int visibility) {
        if (line != null) {
            line.setVisibility(visibility);
        }
        return this;
    }

    public CommonDialog setLineHeight(float height) {
        // Heights of zero or below are ignored, so setLineHeight(0) leaves the current height;
        // positive values are converted from dp through DensityUtils.dp2px.
        if (line != null && activity != null && height > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) line.getLayoutParams();
            params.height = DensityUtils.dp2px(activity, height);
        }
        return this;
    }

    public CommonDialog setThirdText(CharSequence text) {
        if (thirdText != null) {
            thirdText.setText(text);
        }
        return this;
    }

    public CommonDialog setThirdTextResource(@StringRes int resId) {
        if (thirdText != null) {
            thirdText.setText(resId);
        }
        return this;
    }

    public CommonDialog setThirdTextGravity(int gravity) {
        if (thirdText != null) {
            thirdText.setGravity(gravity);
        }
        return this;
    }

    public CommonDialog setThirdTextLayoutGravity(int gravity) {
        if (thirdText != null) {
            // The existing params are changed in place, so margins and weight are kept.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) thirdText.getLayoutParams();
            lp.gravity = gravity;
            // Passing the params back requests a layout, so the new gravity applies even while the
            // dialog is showing.
            thirdText.setLayoutParams(lp);
        }
        return this;
    }

    public CommonDialog setThirdTextSize(float textSize) {
        if (thirdText != null) {
            thirdText.setTextSize(textSize);
        }
        return this;
    }

    public CommonDialog setThirdTextColor(@ColorRes int resId) {
        if (thirdText != null && activity != null) {
            thirdText.setTextColor(ContextCompat.getColor(activity, resId));
        }
        return this;
    }

    public CommonDialog setThirdTextMargins(float left, float top, float right, float bottom) {
        if (thirdText != null && activity != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) thirdText.getLayoutParams();
            params.setMargins(DensityUtils.dp2px(activity, left),
                    DensityUtils.dp2px(activity, top),
                    DensityUtils.dp2px(activity, right),
                    DensityUtils.dp2px(activity, bottom));
        }
        return this;
    }

    public CommonDialog setLeftButtonVisibility(int visibility) {
        if (leftButton != null) {
            leftButton.setVisibility(visibility);
        }
        return this;
    }

    public CommonDialog setLeftButtonText(@StringRes int resId) {
        if (leftButton != null) {
            leftButton.setText(resId);
        }
        return this;
    }

    public CommonDialog setLeftButtonText(CharSequence text) {
        if (leftButton != null) {
            leftButton.setText(text);
        }
        return this;
    }

    public CommonDialog setLeftButtonTextColor(@ColorRes int resId) {
        if (leftButton != null && activity != null) {
            leftButton.setTextColor(ContextCompat.getColor(activity, resId));
        }
        return this;
    }

    public CommonDialog setLeftButtonBackground(@DrawableRes int resId) {
        if (leftButton != null) {
            leftButton.setBackgroundResource(resId);
        }
        return this;
    }

    public CommonDialog setLeftButtonTextSize(float textSize) {
        if (leftButton != null) {
            leftButton.setTextSize(textSize);
        }
        return this;
    }

    /**
     * Also forces weight to 1. Example: if the row is a horizontal LinearLayout 600px wide and
     * both buttons get width 0 this way, each takes 300px. Width and height are raw values.
     */
    public CommonDialog setLeftButtonSize(int width, int height) {
        if (leftButton != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftButton.getLayoutParams();
            params.width = width;
            params.height = height;
            params.weight = 1;
        }
        return this;
    }

    public CommonDialog setLeftButtonMargins(float left, float top, float right, float bottom) {
        if (leftButton != null && activity != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftButton.getLayoutParams();
            params.setMargins(DensityUtils.dp2px(activity, left),
                    DensityUtils.dp2px(activity, top),
                    DensityUtils.dp2px(activity, right),
                    DensityUtils.dp2px(activity, bottom));
            // Setting margins also resets weight to 1, overriding any weight from the layout XML.
            params.weight = 1;
        }
        return this;
    }

    public CommonDialog setLeftButtonSingleLine(boolean singleLine) {
        if (leftButton != null) {
            leftButton.setSingleLine(singleLine);
        }
        return this;
    }

    public CommonDialog setLeftButtonBold() {
        if (leftButton != null) {
            leftButton.getPaint().setFakeBoldText(true);
        }
        return this;
    }

    public CommonDialog setRightButtonVisibility(int visibility) {
        if (rightButton != null) {
            rightButton.setVisibility(visibility);
        }
        return this;
    }

    public CommonDialog setRightButtonText(@StringRes int resId) {
        if (rightButton != null) {
            rightButton.setText(resId);
        }
        return this;
    }

    public CommonDialog setRightButtonText(CharSequence text) {
        if (rightButton != null) {
            rightButton.setText(text);
        }
        return this;
    }

    public CommonDialog setRightButtonTextColor(@ColorRes int resId) {
        if (rightButton != null && activity != null) {
            rightButton.setTextColor(ContextCompat.getColor(activity, resId));
        }
        return this;
    }

    public CommonDialog setRightButtonBackground(@DrawableRes int resId) {
        if (rightButton != null) {
            rightButton.setBackgroundResource(resId);
        }
        return this;
    }

    public CommonDialog setRightButtonTextSize(float textSize) {
        if (rightButton != null) {
            rightButton.setTextSize(textSize);
        }
        return this;
    }

    public CommonDialog setRightButtonSize(int width, int height) {
        if (rightButton != null) {
            // Mirrors setLeftButtonSize, including the forced weight of 1.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rightButton.getLayoutParams();
            params.width = width;
            params.height = height;
            params.weight = 1;
        }
        return this;
    }

    public CommonDialog setRightButtonMargins(float left, float top, float right, float bottom) {
        if (rightButton != null && activity != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rightButton.getLayoutParams();
            params.setMargins(DensityUtils.dp2px(activity, left),
                    DensityUtils.dp2px(activity, top),
                    DensityUtils.dp2px(activity, right),
                    DensityUtils.dp2px(activity, bottom));
            params.weight = 1;
        }
        return this;
    }

    public CommonDialog setRightButtonSingleLine(boolean singleLine) {
        if (rightButton != null) {
            rightButton.setSingleLine(singleLine);
        }
        return this;
    }

    public CommonDialog setCloseButtonVisibility(int visibility) {
        if (closeButton != null) {
            closeButton.setVisibility(visibility);
        }
        return this;
    }

    /**
     * 第二排按钮布局的显示状态
     */
    public CommonDialog setButtonLayoutVisibility(int visibility) {
        // No null check here, unlike most setters: if the layout lacks layout_btn2, or initView
        // skipped inflation, this throws NullPointerException.
        buttonLayout2.setVisibility(visibility);
        return this;
    }

    public CommonDialog setLeftButton2Visibility(int visibility) {
        if (leftButton2 != null) {
            leftButton2.setVisibility(visibility);
        }
        return this;
    }

    public CommonDialog setLeftButton2Text(CharSequence text) {
        if (leftButton2 != null) {
            leftButton2.setText(text);
        }
        return this;
    }

    public CommonDialog setLeftButton2TextColor(@ColorRes int resId) {
        if (leftButton2 != null && activity != null) {
            leftButton2.setTextColor(ContextCompat.getColor(activity, resId));
        }
        return this;
    }

    public CommonDialog setLeftButton2Background(@DrawableRes int resId) {
        if (leftButton2 != null) {
            leftButton2.setBackgroundResource(resId);
        }
        return this;
    }

    public CommonDialog setLeftButton2TextSize(float textSize) {
        if (leftButton2 != null) {
            leftButton2.setTextSize(textSize);
        }
        return this;
    }

    public CommonDialog setLeftButton2Margins(float left, float top, float right, float bottom) {
        if (leftButton2 != null && activity != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftButton2.getLayoutParams();
            params.setMargins(DensityUtils.dp2px(activity, left),
                    DensityUtils.dp2px(activity, top),
                    DensityUtils.dp2px(activity, right),
                    DensityUtils.dp2px(activity, bottom));
            // Like the first-row margin setters, this forces weight to 1.
            params.weight = 1;
        }
        return this;
    }

    public CommonDialog setLeftButton2SingleLine(boolean singleLine) {
        if (leftButton2 != null) {
            leftButton2.setSingleLine(singleLine);
        }
        return this;
    }

    public CommonDialog setRightButton2Visibility(int visibility) {
        if (rightButton2 != null) {
            rightButton2.setVisibility(visibility);
        }
        return this;
    }

    public CommonDialog setRightButton2Text(CharSequence text) {
        if (rightButton2 != null) {
            rightButton2.setText(text);
        }
        return this;
    }

    public CommonDialog setRightButton2TextColor(@ColorRes int resId) {
        if (rightButton2 != null && activity != null) {
            rightButton2.setTextColor(ContextCompat.getColor(activity, resId));
        }
        return this;
    }

    public CommonDialog setRightButton2Background(@DrawableRes int resId) {
        if (rightButton2 != null) {
            rightButton2.setBackgroundResource(resId);
        }
        return this;
    }

    public CommonDialog setRightButton2TextSize(float textSize) {
        if (rightButton2 != null) {
            rightButton2.setTextSize(textSize);
        }
        return this;
    }

    public CommonDialog setRightButton2Size(int width, int height) {
        if (rightButton2 != null) {
            // Same as setRightButtonSize but for the second row, with weight forced to 1.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rightButton2.getLayoutParams();
            params.width = width;
            params.height = height;
            params.weight = 1;
        }
        return this;
    }

    public CommonDialog setRightButton2Margins(float left, float top, float right, float bottom) {
        if (rightButton2 != null && activity != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rightButton2.getLayoutParams();
            params.setMargins(DensityUtils.dp2px(activity, left),
                    DensityUtils.dp2px(activity, top),
                    DensityUtils.dp2px(activity, right),
                    DensityUtils.dp2px(activity, bottom));
            params.weight = 1;
        }
        return this;
    }

    public CommonDialog setRightButton2SingleLine(boolean singleLine) {
        if (rightButton2 != null) {
            rightButton2.setSingleLine(singleLine);
        }
        return this;
    }

    public CommonDialog setRightClickListener(DialogInterface.OnClickListener listener) {
        // Passing null restores the default of dismissing when this button is clicked.
        this.rightClickListener = listener;
        return this;
    }

    public CommonDialog setLeftClickListener(DialogInterface.OnClickListener listener) {
        this.leftClickListener = listener;
        return this;
    }

    public CommonDialog setLeft2ClickListener(DialogInterface.OnClickListener listener) {
        this.left2ClickListener = listener;
        return this;
    }

    public CommonDialog setRight2ClickListener(DialogInterface.OnClickListener listener) {
        this.right2ClickListener = listener;
        return this;
    }

    public CommonDialog setCloseClickListener(DialogInterface.OnClickListener listener) {
        this.closeClickListener = listener;
        return this;
    }

    public void show() {
        // Does nothing once dismiss() has cleared dialog, so a dismissed instance cannot be
        // reopened. If the dialog is already visible, its window is dismissed and shown again with
        // fresh window attributes.
        if (dialog != null && isActivityValid()) {
            try {
                // This dismiss detaches the window, which fires the detach callback added by the
                // earlier show(); click listeners are kept because dialog is still set.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Window window = dialog.getWindow();
                if (window != null) {
                    // Zero decor padding plus MATCH_PARENT width lets the content layout reach
                    // both screen edges, leaving any side gap to setContentMargins; the height
                    // wraps the content.
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // The attributes are set before dialog.show(), so the first layout already
                    // uses these sizes.
                    window.setAttributes(lp);

                    View rootView = window.getDecorView();
                    if (rootView != null) {
                        // A listener is added on each call, and every registered one runs on
                        // detach with the same check.
                        rootView.getViewTreeObserver().addOnWindowAttachListener(
                                new ViewTreeObserver.OnWindowAttachListener() {
                                    // Nothing is done on attach; the interface needs both
                                    // callbacks.
                                    @Override
                                    public void onWindowAttached() {
                                    }

                                    @Override
                                    public void onWindowDetached() {
                                        // Once dismiss() has dropped the dialog, all click listeners
                                        // are dropped and the dialog stops holding the caller's
                                        // callbacks. After a back-key cancel they are kept, so a
                                        // re-shown dialog still runs them.
                                        if (dialog != null) {
                                            return;
                                        }
                                        imageClickListener = null;
                                        primaryClickListener = null;
                                        thirdClickListener = null;
                                        leftClickListener = null;
                                        rightClickListener = null;
                                        left2ClickListener = null;
                                        right2ClickListener = null;
                                        closeClickListener = null;
                                    }
                                });
                    }
                }
                // Dialog.show() comes last, so the window attributes and the detach listener are
                // in place before the window is added.
                dialog.show();
            } catch (Exception e) {
                // Any exception from the dismiss, the window setup or the show is printed and
                // swallowed, so show() never throws and the dialog may just not appear.
                e.printStackTrace();
            }
        }
    }

    public void dismiss() {
        // Acts only while the dialog is showing and the activity is alive; otherwise dialog stays
        // set and a later show() still works.
        if (dialog != null && dialog.isShowing() && isActivityValid()) {
            // dialog is cleared before d.dismiss() so the detach callback from show() sees null
            // and drops every listener. Clearing it afterwards would let that callback return
            // early and keep them.
            Dialog d = dialog;
            dialog = null;
            d.dismiss();
        }
    }

    public boolean isShowing() {
        // Returns false after dismiss(), because dialog is null from then on.
        return dialog != null && dialog.isShowing();
    }

    public final boolean isActivityValid() {
        // Activity.isDestroyed() needs API level 17 or later; this check guards creating, showing
        // and dismissing against a destroyed activity.
        return activity != null && !activity.isDestroyed();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; every listener receives the current dialog and a
        // which value of 0, whatever the button.
        int id = v.getId();
        // This id comes from com.talreren.base.R, while the other ids come from this module's R.
        if (id == com.talreren.base.R.id.iv_image) {
            if (imageClickListener != null) {
                imageClickListener.onClick(dialog, 0);
            }
        } else if (id == R.id.tv_primary_text) {
            if (primaryClickListener != null) {
                primaryClickListener.onClick(dialog, 0);
            }
        } else if (id == R.id.tv_third_text) {
            if (thirdClickListener != null) {
                thirdClickListener.onClick(dialog, 0);
            }
        } else if (id == R.id.btn_left) {
            // A set listener replaces the default dismissal, so the dialog stays open unless the
            // listener calls dismiss() on this object. Calling dismiss() on the passed Dialog
            // closes the window but, as with a back-key cancel, keeps the field and the listeners.
            if (leftClickListener != null) {
                leftClickListener.onClick(dialog, 0);
            } else {
                dismiss();
            }
        } else if (id == R.id.btn_right) {
            if (rightClickListener != null) {
                rightClickListener.onClick(dialog, 0);
            } else {
                dismiss();
            }
        } else if (id == R.id.btn_left2) {
            if (left2ClickListener != null) {
                left2ClickListener.onClick(dialog, 0);
            } else {
                dismiss();
            }
        } else if (id == R.id.btn_right2) {
            if (right2ClickListener != null) {
                right2ClickListener.onClick(dialog, 0);
            } else {
                dismiss();
            }
        } else if (id == R.id.btn_close) {
            if (closeClickListener != null) {
                closeClickListener.onClick(dialog, 0);
            } else {
                dismiss();
            }
        }
    }
}
