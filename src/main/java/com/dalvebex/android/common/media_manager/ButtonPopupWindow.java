/*
 * Shows a bottom dialog with a title message, an optional custom view, a column of plain buttons,
 * a column of icon-plus-text action items and a cancel row. Callers configure it through chained
 * setters or the public fields before it is shown. initListeners binds the layout's views,
 * initData wires the cancel row, and initEvents fills the title and builds the buttons, so the
 * views looked up in initListeners must exist before the other two run. Every button and action
 * item reports its click to the shared buttonClickListener, identified by the view id it was
 * given.
 */
package com.dalvebex.android.common.media_manager;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.dalvebex.android.common.R;
import com.talreren.base.frame.fragment.BaseBottomDialogFragment;
import com.talreren.base.util.ViewsUtil;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.trello.rxlifecycle3.android.RxLifecycleAndroid;

import io.reactivex.Observable;

/**
 * 按钮弹窗
 */
public class ButtonPopupWindow extends BaseBottomDialogFragment {

    public CharSequence message;
    public LinearLayout titleLayout;
    public TextView titleView;
    public LinearLayout buttonLayout;
    /**
     * buttonIds and buttonTexts are parallel arrays indexed together; buttonTexts must be at least
     * as long as buttonIds.
     */
    public int[] buttonIds;
    public CharSequence[] buttonTexts;
    /**
     * actionIds, actionIconIds and actionTexts are parallel as well, each needing at least
     * actionIds.length entries.
     */
    public int[] actionIds;
    public int[] actionIconIds;
    public CharSequence[] actionTexts;
    public View.OnClickListener buttonClickListener;
    public View.OnClickListener cancelClickListener;
    public TextView cancelButton;
    public boolean hideTitle;
    public boolean hideCancel;
    /**
     * 0 means keep the layout's own color; a nonzero value is used as a color int as is.
     */
    public int titleColor;
    public int customLayoutRes;
    /**
     * Unlike titleColor, this holds a color resource id, resolved through getResources() when each
     * button is created.
     */
    public int buttonTextColor;
    public View customView;
    /**
     * Only plain buttons honour this flag; action items and the cancel row always dismiss.
     */
    public boolean dismissOnClick = true;

    public static ButtonPopupWindow newInstance() {
        return new ButtonPopupWindow();
    }

    @Override
    @NonNull
    public Observable<FragmentEvent> lifecycle() {
        // hide() hands out the base class's lifecycle subject as a read-only Observable, so
        // subscribers cannot push fragment events into it.
        return lifecycleSubject.hide();
    }

    @Override
    @NonNull
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        // Streams composed with this transformer complete when the fragment reaches its matching
        // teardown event.
        return RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        // The caller's cancel listener runs first, then the dialog is dismissed even when no
        // listener is set.
        cancelButton.setOnClickListener(v -> {
            if (cancelClickListener != null) {
                cancelClickListener.onClick(v);
            }
            dismiss();
        });
    }

    @Override
    public void initListeners() {
        titleLayout = (LinearLayout) findView(R.id.fl_title);
        titleView = (TextView) findView(R.id.tv_title);
        buttonLayout = (LinearLayout) findView(R.id.ll_button);
        cancelButton = (TextView) findView(R.id.btn_popup_cancel);
    }

    @Override
    public int getLayoutId() {
        return R.layout.button_popup_window_layout;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void initEvents() {
        titleView.setText(message);
        if (titleColor != 0) {
            titleView.setTextColor(titleColor);
        }
        titleView.setVisibility(hideTitle ? View.GONE : View.VISIBLE);
        // A view can have only one parent, so a custom view still attached elsewhere is detached
        // first; addView would otherwise throw IllegalStateException.
        if (customView != null) {
            if (customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            titleLayout.addView(customView);
        } else if (customLayoutRes != 0) {//如果外面已经set了view就不调用这里
            // Inflated with a null root, so the layout_ attributes on the resource's root element
            // are not applied.
            customView = LayoutInflater.from(activity).inflate(customLayoutRes, null);
            titleLayout.addView(customView);
        }
        addButtons();
        addActionButtons();
        cancelButton.setVisibility(hideCancel ? View.GONE : View.VISIBLE);
    }

    /**
     * Every plain button is followed by a divider, the last one included: two buttons give button,
     * line, button, line, which separates them from any action items that follow.
     */
    public final void addButtons() {
        for (int i = 0; buttonIds != null && i < buttonIds.length; i++) {
            Button button = createButton(buttonIds[i], buttonTexts[i]);
            buttonLayout.addView(button);
            buttonLayout.addView(createLineView());
        }
    }

    /**
     * Action items get dividers only between them: three actions give item, line, item, line,
     * item.
     */
    public final void addActionButtons() {
        for (int i = 0; actionIds != null && i < actionIds.length; i++) {
            final LinearLayout actionItem = createActionItem(actionIds[i], actionTexts[i], actionIconIds[i]);
            buttonLayout.addView(actionItem);
            if (i != actionIds.length - 1) {
                buttonLayout.addView(createLineView());
            }
        }
    }

    public final View createLineView() {
        // Inflating against buttonLayout without attaching gives the divider that container's
        // layout params; the caller adds it.
        return LayoutInflater.from(getContext()).inflate(R.layout.line_view, buttonLayout, false);
    }

    /**
     * 隐藏title
     */
    public ButtonPopupWindow setTitleHidden() {
        hideTitle = true;
        return this;
    }

    /**
     * 点击后是否关闭窗口
     */
    public ButtonPopupWindow setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
        return this;
    }

    /**
     * 使用自定义布局
     */
    public ButtonPopupWindow setCustomLayout(@LayoutRes int customLayoutRes) {
        this.customLayoutRes = customLayoutRes;
        return this;
    }

    /**
     * 设置按钮文本颜色
     */
    public ButtonPopupWindow setButtonTextColor(int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
        return this;
    }

    /**
     * 设置说明文本内容
     */
    public ButtonPopupWindow setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public ButtonPopupWindow setButtonIds(int[] buttonIds) {
        this.buttonIds = buttonIds;
        return this;
    }

    public ButtonPopupWindow setButtonTexts(CharSequence[] buttonTexts) {
        this.buttonTexts = buttonTexts;
        return this;
    }

    public ButtonPopupWindow setButtonClickListener(View.OnClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
        return this;
    }

    public final Button createButton(int id, CharSequence text) {
        Button button = (Button) LayoutInflater.from(activity).inflate(R.layout.button_popup_window_button, null);
        button.setId(id);
        if (buttonTextColor != 0) {
            button.setTextColor(getResources().getColor(buttonTextColor));
        }
        // Listener first, then dismissal only when dismissOnClick is true, so a dialog built with
        // setDismissOnClick(false) stays open after a button tap.
        button.setOnClickListener(v -> {
            if (buttonClickListener != null) {
                buttonClickListener.onClick(v);
            }
            if (dismissOnClick) {
                dismiss();
            }
        });
        button.setText(text);
        return button;
    }

    public final LinearLayout createActionItem(int id, CharSequence text, int iconRes) {
        LinearLayout actionItem = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.drawable_text_popup_window_textview, null);
        actionItem.setId(id);
        ImageView actionIv = actionItem.findViewById(R.id.iv_action_iv);
        actionIv.setImageResource(iconRes);
        TextView actionTv = actionItem.findViewById(R.id.tv_action);
        // Action items use the throttled listener helper instead of a plain click listener and
        // dismiss unconditionally.
        ViewsUtil.setThrottledClickListener(actionItem, v -> {
            if (buttonClickListener != null) {
                buttonClickListener.onClick(v);
            }
            dismiss();
        });
        actionTv.setText(text);
        return actionItem;
    }
}
