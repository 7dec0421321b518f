/*
 * Base fragment that inflates getLayoutId() once, keeps that root across view recreation and runs
 * the init hooks from onViewCreated. Status views are layered on rootView. showNetErrorView lazily
 * builds a fail layout, taken from ConfigManager's listener if it supplies one and otherwise from
 * DefaultFailLayout. It adds that layout over the content and points its reload and refresh
 * controls at refresh(), which by default removes the fail and empty layouts again. Navigation
 * helpers forward to the host BaseFragmentActivity, which onAttach requires through its cast.
 */
package com.talreren.base.frame.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.components.support.RxFragment;
import com.talreren.base.R;
import com.talreren.base.config.ConfigManager;
import com.talreren.base.frame.activity.BaseFragmentActivity;
import com.talreren.base.frame.view.BaseView;
import com.talreren.base.frame.widget.BaseEmptyLayout;
import com.talreren.base.frame.widget.BaseFailLayout;
import com.talreren.base.frame.widget.DefaultFailLayout;

/**
 * 项目中所使用到BaseFragment的基类
 * 具备断网布局的处理，fragment打开等功能
 */
public abstract class BaseFragment extends RxFragment implements BaseView {

    /**
     * Kept after onDestroyView, so a recreated view reuses the same inflated tree and its state.
     */
    public View rootView;
    /**
     * 真正显示内容的view
     */
    public View contentView;
    public BaseFragmentActivity activity;

    public BaseFailLayout failLayout;
    public BaseEmptyLayout emptyLayout;


    /**
     * 当前 fragment 的根 view
     *
     * @return 当前 fragment 的根 view
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * 重置中间显示的view，移除错误和空布局, 一般在请求数据之前调用
     */
    public void resetStatusViews() {
        if (failLayout != null) {
            removeFromRootView(failLayout);
        }
        if (emptyLayout != null) {
            removeFromRootView(emptyLayout);
        }
        // contentView equals rootView in this class; the content is shown again only when a
        // subclass makes them differ.
        if (contentView != rootView) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新，重新请求数据，子类继承，必须能调用到，别改成 private
     */
    public void refresh() {
        resetStatusViews();
    }

    public void startFragment(Class<? extends BaseFragment> c, Bundle args, boolean hasAnimation, boolean flagAddToStack) {
        // Needs onAttach to have run, since activity is null before then.
        activity.startFragment(c, args, hasAnimation, flagAddToStack);
    }

    public final void removeFromRootView(View view) {
        // Status views are added and removed only when rootView is a ViewGroup; with a single-view
        // layout this does nothing.
        if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).removeView(view);
        }
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    /**
     * 在 contentView 中查找视图
     *
     * @param id view 的 id
     */
    public <T extends View> T findView(@IdRes int id) {
        return contentView.findViewById(id);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity is not a BaseFragmentActivity,
        // so every host must extend it.
        activity = (BaseFragmentActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated without a parent, so any layout params on the layout's root element are
            // dropped.
            rootView = inflater.inflate(getLayoutId(), null);
        } else {
            //缓存的rootView需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Without a separate wrapper the content is the whole root, which the contentView !=
        // rootView checks rely on.
        contentView = rootView;
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        getClass().getSimpleName();
    }

    /**
     * 是否在 onViewCreated 的时候调用 initViews，initListeners，initEvents，initData 方法
     * <p> 注意：如果返回 false，由子类执行下列方法
     * <p> initViews(); initListeners(); initEvents(); initData();
     */
    public boolean shouldInitialize() {
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //禁止点击穿透
        contentView.setClickable(true);

        // The hooks run on every view creation, including when a cached rootView is reused, so
        // they must tolerate running again.
        if (shouldInitialize()) {
            initViews();
            initListeners();
            initEvents();
            initData();
        }
    }

    public abstract void initData();

    public abstract void initViews();

    public abstract void initEvents();

    public abstract void initListeners();

    public abstract int getLayoutId();


    @Override
    public void showNetErrorView() {
        // Built lazily once and then reused; a null from getFailLayout() leaves the screen
        // unchanged.
        if (null == failLayout) {
            failLayout = getFailLayout();
        }
        if (null == failLayout) {
            return;
        }
        // showInRootView removes and re-adds the layout, so repeated calls keep a single copy,
        // placed last among rootView's children.
        showInRootView(failLayout);
        if (contentView != rootView) {
            contentView.setVisibility(View.GONE);
        }
        // Listeners are reattached on each call, and both the reload area and the refresh button
        // call refresh().
        failLayout.getReloadLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        failLayout.getRefreshBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Overrides the transition of the activity just started; getActivity() must not be null
        // here.
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }


    public void addToActivity() {
        activity.popFragment(this, true, false);
    }

    /**
     * 创建断网提示布局
     */
    public BaseFailLayout createFailLayout() {
        BaseFailLayout baseFailLayout;
        // A layout supplied by the listener wins; a missing listener or a null result falls back
        // to DefaultFailLayout.
        ConfigManager.OnDefaultLayoutListener listener = ConfigManager.getInstance().getDefaultLayoutListener();
        if (null != listener) {
            baseFailLayout = listener.createFailLayout(getContext());
            if (null != baseFailLayout) {
                return baseFailLayout;
            }
        }
        baseFailLayout = DefaultFailLayout.create(getContext());
        return baseFailLayout;
    }

    public BaseFailLayout getFailLayout() {
        if (null == failLayout) {
            failLayout = createFailLayout();
        }
        return failLayout;
    }

    public void showInRootView(View view) {
        if (rootView instanceof ViewGroup) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Removing first avoids the already-has-a-parent error when the same view is shown
            // twice; any exception from removing or adding is swallowed and the view is not shown.
            try {
                ((ViewGroup) rootView).removeView(view);
                ((ViewGroup) rootView).addView(view, params);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    @Override
    public LifecycleProvider getLifecycleProvider() {
        return this;
    }

}
