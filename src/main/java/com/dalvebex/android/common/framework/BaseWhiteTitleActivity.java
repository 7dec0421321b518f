/*
 * Base for activities with a white title bar. init sets dark status bar icons, a white bar with a
 * bold dark title and a black back button, and keyboard handling chosen by the subclass. Helpers
 * show toasts, hide the keyboard, and set text and images on the empty and failure layouts that
 * the parent class supplies. mHandler delivers messages to handleMessage through a weak reference,
 * so subclasses override handleMessage to receive them.
 */
package com.dalvebex.android.common.framework;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.dalvebex.android.common.R;
import com.talreren.base.frame.activity.BaseTitleActivity;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.SoftInputManager;
import com.talreren.base.util.ToastUtils;
import com.talreren.base.widget.BaseTitleBar;

import java.lang.ref.WeakReference;

/**
 * 存在TitleBar的Activity基类
 *
 */
public abstract class BaseWhiteTitleActivity extends BaseTitleActivity {

    public ImmersionBar immersionBar;

    /**
     * Created together with the activity, so it uses the looper of the thread that builds the
     * activity.
     */
    public Handler mHandler = new InnerHandler(this);

    @Override
    public boolean isImmersionBarEnable() {
        return false;
    }

    @CallSuper
    @Override
    public void init() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true).init();
        BaseTitleBar titleBar = getBaseTitleBar();
        titleBar.setTitleBarBackgroundColor(R.color.white);
        titleBar.setTitleTextColor(R.color.color_333333);
        titleBar.setLeftButton(R.drawable.icon_back_black, null);
        titleBar.getTitleTv().getPaint().setFakeBoldText(true);
        titleBar.updateTitleBar();
        // Runs a second init so that keyboard handling, taken from isKeyboardEnable, is applied
        // after the title bar is set up.
        immersionBar.keyboardEnable(isKeyboardEnable()).init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar = null;
        }
    }

    /**
     * Empty by default. It receives messages posted to mHandler while the activity is still
     * reachable.
     */
    public void handleMessage(Message msg) {
    }

    public View getBaseView() {
        return mBaseView;
    }

    public void showToast(@StringRes int resId) {
        showToast(getString(resId));
    }

    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(this, msg);
        }
    }

    public void showToastLong(@StringRes int resId) {
        showToastLong(getString(resId));
    }

    public void showToastLong(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showToastWithDuration(this, msg, Toast.LENGTH_LONG);
        }
    }

    public void hideSoftInput() {
        SoftInputManager.hideSoftInput(this);
    }

    public void setEmptyTxt(@StringRes int emptyTxtId) {
        setEmptyTxt(getString(emptyTxtId));
    }

    public void setEmptyTxt(String emptyTxt) {
        getEmptyLayout().setEmptyTips(emptyTxt);
    }

    public void setEmptyImg(@DrawableRes int emptyImgRes) {
        getEmptyLayout().setEmptyImgRes(emptyImgRes);
    }

    @Override
    public void showEmptyLayout(@DrawableRes int emptyImgRes, String emptyTxt) {
        super.showEmptyLayout(emptyImgRes, emptyTxt);
    }

    public void setNetErrorTxt(@StringRes int netErrorTxtId) {
        setNetErrorTxt(getString(netErrorTxtId));
    }

    public void setNetErrorTxt(String netErrorTxt) {
        // The failure layout may be absent, so each setter here checks for null and does nothing
        // without it.
        if (getFailLayout() != null) {
            getFailLayout().setFailText(netErrorTxt);
        }
    }

    public void setNetErrorImg(@DrawableRes int netErrorImgId) {
        if (getFailLayout() != null) {
            getFailLayout().setFailImgRes(netErrorImgId);
        }
    }

    @Override
    public void showNetErrorView() {
        super.showNetErrorView();
        // Resets the failure image and text to the common defaults each time the view is shown,
        // which replaces any values set earlier through setNetErrorTxt or setNetErrorImg.
        if (getFailLayout() != null) {
            getFailLayout().setFailImgRes(R.drawable.icon_common_net_error);
            getFailLayout().setFailText(getString(R.string.common_net_error));
        }
    }

    /**
     * 在标题栏底部添加分割线
     */
    public void showTitleBarBottomLine() {
        View lineView = new View(this);
        lineView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_dedede));
        // The height is half a dp converted to pixels and capped at 2, so if the conversion gave 3
        // px the line would be 2 px. Each call adds another line.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Math.min(DensityUtils.dpToPx(this, 0.5f), 2));
        layoutParams.gravity = Gravity.BOTTOM;
        getBaseTitleBar().addView(lineView, layoutParams);
    }

    public static class InnerHandler extends Handler {
        /**
         * Weak, so queued messages do not keep a finished activity in memory; once the activity is
         * collected, its messages are dropped.
         */
        public WeakReference<BaseWhiteTitleActivity> activityRef;

        public InnerHandler(BaseWhiteTitleActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseWhiteTitleActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.handleMessage(msg);
        }
    }
}
