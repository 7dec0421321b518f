/*
 * Base activity that turns a layout id into a page. onCreate locks portrait where allowed, sets up
 * the ImmersionBar, inflates getLayoutId through setContentView and creates the toast handler.
 * setContentView inflates the root into mBaseView and then, unless isAutoCallOrderMethod returns
 * false, calls init, findViews, bindListener and initViewData in that order. Fail and empty views
 * are built on first use from ConfigManager's listener or from defaults, added over the root, and
 * removed by hideFailureLayout. Start and finish calls play slide animations, and toasts from the
 * finish helpers go through CommonHandler to another activity.
 */
package com.talreren.base.frame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.talreren.base.ActivityManager;
import com.talreren.base.R;
import com.talreren.base.config.ConfigManager;
import com.talreren.base.frame.view.BaseView;
import com.talreren.base.frame.widget.BaseEmptyLayout;
import com.talreren.base.frame.widget.BaseFailLayout;
import com.talreren.base.frame.widget.DefaultEmptyLayout;
import com.talreren.base.frame.widget.DefaultFailLayout;
import com.talreren.base.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * 项目中activity基类
 */
public abstract class BaseActivity extends RxAppCompatActivity implements BaseView {

    public static final String TAG = "ZACurrentActivity:-----";

    /**
     * Root view inflated in setContentView and null until then; fail and empty views are added to
     * it only when it is a ViewGroup.
     */
    public View mBaseView;

    /**
     * This view is hidden while a fail or empty view shows. initBaseViews sets it to mBaseView,
     * and the hide and show steps run only when a subclass points it at a different child.
     */
    public View mContentLayout;

    /**
     * Built on the first getFailLayout call and reused afterwards, so the same view is added and
     * removed each time.
     */
    public BaseFailLayout mFailLayout;

    /**
     * Built on the first getEmptyLayout call and reused, so each showEmptyLayout updates this one
     * view.
     */
    public BaseEmptyLayout mEmptyLayout;

    /**
     * Created at the end of onCreate; toast() uses it, so the finish-and-toast helpers must not
     * run before then, including from the four ordered setup methods.
     */
    public CommonHandler mCommonHandler;

    /**
     * Holds the last ImmersionBar from getImmersionBar and is cleared in onDestroy.
     */
    public ImmersionBar immersionBar;

    /**
     * Message code handled by CommonHandler; the message obj must be a String.
     */
    public static final int SHOW_TOAST = 26;

    /**
     * 是否在初始化时拦截Activity
     *
     * @return
     */
    public boolean isIntercept() {
        // When true, setContentView finishes the activity and skips both inflation and the ordered
        // setup calls.
        return false;
    }

    /**
     * 复写该方法，自动调用必须按顺序排列的一些注解方法，init -> findViews -> bindListener -> initViewData
     * 参考setContentView方法中对于这部分的逻辑
     *
     * @return
     */
    public boolean isAutoCallOrderMethod() {
        return true;
    }

    /**
     * 实现沉浸式状态栏
     *
     * @return
     */
    public boolean isImmersion() {
        // When true, setContentView also requests no title and sets the fullscreen window flag.
        return false;
    }

    /**
     * 是否使用一键设置immersionBar功能，
     *
     * @return
     */
    public boolean isImmersionBarEnable() {
        return true;
    }

    /**
     * 是否让键盘推动布局改变
     */
    public boolean isKeyboardEnable() {
        // Passed to ImmersionBar's keyboardEnable or to the configured listener.
        return true;
    }

    /**
     * 是否禁止旋转屏幕
     *
     * @return
     **/
    public boolean shouldLockOrientation() {
        // Applies only outside the Android 8.0 translucent-window case checked in onCreate.
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getClass().getSimpleName();
        // Orientation is locked unless this is Android 8.0 and the window is translucent or
        // floating. Because of short-circuit evaluation, the reflective check runs only on 8.0.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O || !isTranslucentOrFloating()) {
            //切记不要在android 8.0系统上设置透明activity方向，否则会崩溃
            if (shouldLockOrientation()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        if (isImmersionBarEnable()) {
            initImmersionBar();
        }
        // A zero layout id skips setContentView, so none of init, findViews, bindListener or
        // initViewData run automatically and the subclass must drive setup itself.
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        mCommonHandler = new CommonHandler(this);
    }

    /**
     * A configured listener receives an ImmersionBar plus the keyboard flag and does the whole
     * setup. Otherwise the bar only gets the keyboard flag and is initialised here.
     */
    public void initImmersionBar() {
        ConfigManager.OnImmersionBarConfigListener listener = ConfigManager.getInstance().getImmersionBarListener();
        if (listener != null) {
            listener.onConfigImmersionBar(getImmersionBar(), isKeyboardEnable());
        } else {
            getImmersionBar()
                    .keyboardEnable(isKeyboardEnable())
                    .init();
        }
    }

    /**
     * Each call asks ImmersionBar.with for this activity and stores the result in immersionBar
     * before returning it.
     */
    public ImmersionBar getImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        return immersionBar;
    }

    /**
     * Reads the window style attributes through the internal styleable array and calls
     * ActivityInfo.isTranslucentOrFloating by reflection. Any failure is printed and counts as not
     * translucent, so orientation is then locked.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            try {
                Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                m.setAccessible(true);
                isTranslucentOrFloating = (boolean) m.invoke(null, ta);
                m.setAccessible(false);
            } finally {
                // The TypedArray is recycled even when the reflective call throws.
                ta.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (ActivityManager.getInstance().getPreviousActivity() == null) {
            //没有上一个Activity时取消Toast显示，否则重新初始化Toast
            ToastUtils.cancelToast();
        } else {
            ToastUtils.initCustomToast(this);
        }
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar = null;
        }
    }

    /*--------------------基类Activity----------------*/

    /**
     * 重新加载，更新UI
     *
     * @note 如果数据加载逻辑有区分，请自行覆写该方法
     * @see #showNetErrorView() 显示错误界面，并且展示重新加载按钮
     * @see #showEmptyLayout(int, String) 显示错误界面
     */
    public void onReload() {
        // The default reload only removes the fail and empty views and makes the content visible
        // again; no data is fetched here.
        hideFailureLayout();
    }

    /**
     * 清理原有背景图，设置新的背景图
     */
    public void setBackground(Drawable drawable) {
        // Does nothing before setContentView has set mBaseView.
        if (mBaseView != null)
            mBaseView.setBackgroundDrawable(drawable);
    }

    /**
     * 清理原有背景图，设置背景颜色
     */
    public void setBackgroundColor(int colorId) {
        // colorId is a color resource id resolved through ContextCompat, not a raw color value.
        if (mBaseView != null)
            mBaseView.setBackgroundColor(ContextCompat.getColor(this, colorId));
    }

    /**
     * @return the activity layout id，if it returns 0, it indicates that there is not xml layout
     */
    public abstract int getLayoutId();

    /**
     * initialize
     */
    public abstract void init();

    /**
     * bind view
     */
    public abstract void findViews();

    /**
     * bind listener
     */
    public abstract void bindListener();

    /**
     * initial data
     */
    public abstract void initViewData();

    @SuppressWarnings("unchecked")
    public <T extends View> T find(int id) {
        return (T) findViewById(id);
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public LifecycleProvider getLifecycleProvider() {
        return BaseActivity.this;
    }

    @Override
    public void setContentView(int layoutResID) {
        if (isIntercept()) {
            finish();
            return;
        }
        // Inflated with a null parent, so the root's own layout params are dropped and the window
        // gives it match-parent size.
        mBaseView = LayoutInflater.from(this).inflate(layoutResID, null);
        if (isImmersion()) {
            // 必须在setContentView()之前调用。
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.setContentView(mBaseView);
        if (isImmersion()) {
            // 实现沉浸式状态栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        initBaseViews();
        // Each setContentView call runs all four once, so calling it again repeats the whole
        // sequence.
        if (isAutoCallOrderMethod()) {
            init();
            findViews();
            bindListener();
            initViewData();
        }
    }

    /**
     * Hook for subclasses: pointing mContentLayout at a child of mBaseView lets the fail and empty
     * views hide just that child.
     */
    public void initBaseViews() {
        mContentLayout = mBaseView;
    }


    /*--------------------基类Activity提供的工具方法----------------*/

    public void addViewToRootLayout(View view) {
        // Removing first keeps an already attached view from being added twice; it is then
        // appended as the last child, filling the root. Exceptions from addView, such as a view
        // that belongs to another parent, are caught and ignored.
        if (mBaseView != null && mBaseView instanceof ViewGroup) {
            ViewGroup rootLayout = (ViewGroup) mBaseView;
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            try {
                rootLayout.removeView(view);
                rootLayout.addView(view, layoutParams);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    private void removeViewFromRootLayout(View view) {
        if (mBaseView != null && mBaseView instanceof ViewGroup) {
            ((ViewGroup) mBaseView).removeView(view);
        }
    }

    /**
     * 获取自定义无网络错误Layout，有需要可以重写此方法
     *
     * @return
     */
    public BaseFailLayout generateFailLayout() {
        // Order of preference: ConfigManager's listener first, then DefaultFailLayout when the
        // listener is missing or returns null.
        ConfigManager.OnDefaultLayoutListener listener = ConfigManager.getInstance().getDefaultLayoutListener();
        BaseFailLayout failLayout = null;
        if (listener != null) {
            failLayout = listener.createFailLayout(this);
        }
        return failLayout == null ? DefaultFailLayout.create(getContext()) : failLayout;
    }

    /**
     * 获取自定义错误Layout，有需要可以重写此方法
     */
    public BaseEmptyLayout generateEmptyLayout() {
        // Same order as the fail layout, with DefaultEmptyLayout as the fallback.
        ConfigManager.OnDefaultLayoutListener listener = ConfigManager.getInstance().getDefaultLayoutListener();
        BaseEmptyLayout emptyLayout = null;
        if (listener != null) {
            emptyLayout = listener.createEmptyLayout(this);
        }
        return emptyLayout == null ? DefaultEmptyLayout.create(getContext()) : emptyLayout;
    }

    public BaseFailLayout getFailLayout() {
        // Cached in mFailLayout, so generateFailLayout runs again only while the field is still
        // null.
        if (mFailLayout == null) {
            mFailLayout = generateFailLayout();
        }
        return mFailLayout;
    }

    public BaseEmptyLayout getEmptyLayout() {
        // Cached in mEmptyLayout; an override of generateEmptyLayout takes effect only before the
        // first call.
        if (mEmptyLayout == null) {
            mEmptyLayout = generateEmptyLayout();
        }
        return mEmptyLayout;
    }

    /**
     * 当发生网络错误时，显示网络连接错误图片，同时提供点击刷新逻辑
     *
     * @see #onReload()
     * @see #showEmptyLayout(int, String) 显示网络错误界面
     */
    @Override
    public void showNetErrorView() {
        if (mFailLayout == null) {
            mFailLayout = getFailLayout();
        }
        // Returns without any change when no fail layout could be built.
        if (mFailLayout == null) {
            return;
        }
        addViewToRootLayout(mFailLayout);
        // When mContentLayout is mBaseView, the content stays visible under the overlay, because
        // hiding the root would also hide the fail view added to it.
        if (mContentLayout != mBaseView) {
            mContentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * @param showImgId 需要显示的图片资源Id
     * @param showTips  需要显示的提示文字内容
     * @see #onReload() 显示错误界面，并且作为点击交互
     * @see #showNetErrorView()
     */
    public void showEmptyLayout(@DrawableRes int showImgId, String showTips) {
        if (mEmptyLayout == null) {
            mEmptyLayout = getEmptyLayout();
        }
        if (mEmptyLayout == null) {
            return;
        }
        addViewToRootLayout(mEmptyLayout);
        if (mContentLayout != mBaseView) {
            mContentLayout.setVisibility(View.GONE);
        }
        // Image and tips are set after attaching, so each call updates the one cached empty view
        // in place.
        mEmptyLayout.setEmptyImgRes(showImgId);
        mEmptyLayout.setEmptyTips(showTips);
    }

    public void hideFailureLayout() {
        if (mFailLayout != null) {
            removeViewFromRootLayout(mFailLayout);
        }
        if (mEmptyLayout != null) {
            removeViewFromRootLayout(mEmptyLayout);
        }
        // Runs even when no overlay was shown, and touches mContentLayout only when a subclass set
        // it to a separate child.
        if (mContentLayout != mBaseView) {
            mContentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Resources getResources() {
        // 防止系统改变字体大小时，引起显示异常
        try {
            Resources res = super.getResources();
            // Any font scale other than 1, for example 1.3, replaces this Resources configuration
            // with defaults, which puts fontScale back to 1, so text keeps its designed size
            // whatever the system setting.
            if (res.getConfiguration().fontScale != 1) {
                Configuration newConfig = new Configuration();
                newConfig.setToDefaults();
                res.updateConfiguration(newConfig, res.getDisplayMetrics());
                createConfigurationContext(newConfig);
            }
            return res;
        } catch (Exception e) {
            // On any failure the unmodified superclass resources are returned.
            e.printStackTrace();
            return super.getResources();
        }
    }

    /*----------------通用的Activity跳转逻辑-------------------------*/

    public void startActivity(Intent intent, int enterAnimId, int exitAnimId) {
        super.startActivity(intent);
        overridePendingTransition(enterAnimId, exitAnimId);
    }

    /**
     * Calls super.finish, bypassing the overridden finish, so only the slide chosen here plays.
     * With animation false the default system transition is used.
     */
    public void startActivityAndFinish(Intent intent, boolean animation) {
        super.startActivity(intent);
        if (animation)
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        super.finish();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Two-argument calls always get the slide-right animation; use the four-argument overload
        // to choose others.
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    public void startActivityForResult(Intent intent, int requestCode, int enterAnimId, int exitAnimId) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(enterAnimId, exitAnimId);
    }

    public void startActivityAndFinish(Intent intent) {
        startActivityAndFinish(intent, true);
    }

    /**
     * Plain startActivity calls get the default slide-in-from-right animation.
     */
    @Override
    public void startActivity(Intent intent) {
        startActivity(intent, R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void finish() {
        // Every plain finish, including the ones from isIntercept and popFragment, plays the
        // reverse slide.
        finish(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    public void finish(int enterAnimId, int exitAnimId) {
        // overridePendingTransition follows finish so the animation applies to this closing page.
        super.finish();
        overridePendingTransition(enterAnimId, exitAnimId);
    }

    /**
     * The toast is posted 100 ms later through CommonHandler and shown on another activity, so it
     * can appear after this one closes.
     */
    public void finishAndToast(CharSequence msg) {
        toast(msg);
        finish();
    }

    public void finishAndToast(@StringRes int resId) {
        finishAndToast(getString(resId));
    }

    /**
     * Same as finishAndToast, but the caller chooses the exit animations.
     */
    public void finishAndToastWithAnim(CharSequence msg, int enterId, int exitId) {
        toast(msg);
        finish(enterId, exitId);
    }

    public void finishAndToastWithAnim(@StringRes int resId, int enterId, int exitId) {
        finishAndToastWithAnim(getString(resId), enterId, exitId);
    }

    public static class CommonHandler extends Handler {

        /**
         * Weak reference, so pending messages do not keep a finished activity alive; messages that
         * arrive after it is collected are dropped.
         */
        public final WeakReference<BaseActivity> activityRef;

        public CommonHandler(BaseActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case SHOW_TOAST:
                    // Shows on ActivityManager's previous activity first, then on its top
                    // activity. If both are null, the message is dropped; 2000 is the duration
                    // handed to ToastUtils.
                    Activity toastOwner = ActivityManager.getInstance().getPreviousActivity();
                    if (toastOwner != null) {
                        ToastUtils.showToastWithDuration(toastOwner, (String) msg.obj, 2000);
                    } else {
                        //备用方案
                        toastOwner = ActivityManager.getInstance().getTopActivity();
                        if (toastOwner != null) {
                            ToastUtils.showToastWithDuration(toastOwner, (String) msg.obj, 2000);
                        }
                    }
                    break;
                default:
            }
        }
    }

    private void toast(CharSequence msg) {
        // msg must be non-null because toString is called on it. The 100 ms delay posts the toast
        // after finish has begun.
        mCommonHandler.sendMessageDelayed(mCommonHandler.obtainMessage(SHOW_TOAST, msg.toString()), 100L);
    }
}
