/*
 * A dialog base class that builds its content from a subclass layout while it is being
 * constructed, sizes its window, and then lets the subclass bind its views through initViews. The
 * width and height hooks default to match-parent by wrap-content. show only displays the dialog
 * while ZAUtils.isContextAlive accepts the stored context. showAtBottom hides the keyboard and
 * sets bottom gravity and a slide animation before showing.
 */
package com.dalvebex.android.common.widget.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.dalvebex.android.common.R;
import com.dalvebex.android.common.utils.ZAUtils;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.talreren.base.frame.activity.BaseActivity;
import com.talreren.base.frame.view.IToastView;

public abstract class BaseDialogWindow extends Dialog implements IToastView {

    public Context context;
    public View contentView;

    public BaseDialogWindow(Context context) {
        this(context, R.style.CommonDialog_Fullscreen);
    }

    public BaseDialogWindow(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // Called from the constructor, so getLayoutId, the size hooks and initViews run before any
        // subclass field initializers or constructor body; overrides must not rely on subclass
        // instance state.
        initView(context);
    }

    public final void initView(Context context) {
        // Inflated with no parent, so layout params on the XML root are dropped and the window
        // size comes only from setWindowLayout.
        contentView = getLayoutInflater().inflate(getLayoutId(), null, false);
        setContentView(contentView);
        setWindowLayout(context);
        initViews();
    }

    public int getWindowWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    public int getWindowHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public void setWindowLayout(Context context) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = getWindowWidth();
        layoutParams.x = 0;
        // The x and y offsets apply relative to the window gravity, including the BOTTOM gravity
        // that showAtBottom sets later.
        layoutParams.y = -20;
        layoutParams.height = getWindowHeight();
        getWindow().setAttributes(layoutParams);
    }

    public Activity getActivity() {
        // Casts the stored constructor argument, not getContext(), and throws ClassCastException
        // when that context is not an Activity.
        return (Activity) context;
    }

    public View getContentView() {
        return contentView;
    }

    public <T extends View> T findView(int resId) {
        // Returns null when the id is absent from the inflated layout; the generic return is an
        // unchecked cast to the caller's type.
        return contentView.findViewById(resId);
    }

    @Override
    public LifecycleProvider getLifecycleProvider() {
        if (getContext() instanceof BaseActivity) {
            return ((BaseActivity) getContext());
        }
        // Callers must handle a null provider when the dialog context is not a BaseActivity.
        return null;
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard can only be hidden through a focused view's window token; with no focus
        // nothing happens.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void show() {
        // If the context is not alive, nothing is shown and the caller gets no error or callback.
        if (ZAUtils.isContextAlive(context)) {
            super.show();
        }
    }

    public void showAtBottom() {
        if (context != null) {
            hideSoftInput();
            final Window window = getWindow();
            // Gravity and animation stay on the window, so later plain show() calls also open at
            // the bottom.
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomPopupWindow);

            show();
        }
    }
}
