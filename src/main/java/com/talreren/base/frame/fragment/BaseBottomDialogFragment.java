/*
 * Bottom-sheet dialog base that mirrors each fragment lifecycle callback into a BehaviorSubject of
 * FragmentEvent, so Rx streams bound with bindUntilEvent end at the chosen event. onCreateView
 * inflates getLayoutId() with the height from getLayoutHeight(). onViewCreated then runs
 * initViews, initListeners, initEvents and initData in that order. An optional DialogLifeCallBack
 * is told when the fragment attaches to and detaches from its host.
 */
package com.talreren.base.frame.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.CheckResult;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.talreren.base.frame.activity.BaseActivity;
import com.talreren.base.frame.view.BaseView;

import io.reactivex.subjects.BehaviorSubject;

/**
 * 底部弹窗 fragment 基类
 *
 * <p> {@link #findView(int)} 在 {@link #onCreateView} 后有效
 */
public abstract class BaseBottomDialogFragment extends BottomSheetDialogFragment implements BaseView,
        LifecycleProvider<FragmentEvent>{


    public View rootView;
    public BaseActivity activity;

    /**
     * Holds the latest FragmentEvent and replays it to new subscribers, so a stream bound
     * mid-lifecycle still sees the current state.
     */
    public final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    @Override
    @NonNull
    @CheckResult
    public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull FragmentEvent event) {
        // The returned transformer ends the upstream when lifecycleSubject emits the given event,
        // for example DESTROY_VIEW to stop work tied to the view.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        //设置透明状态栏，以便拉伸沉浸式到状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // When getWindow() is null the flag is simply not set.
            if (dialog.getWindow() != null)
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        return dialog;
    }

    @Override
    public Context getContext() {
        return this.getActivity();
    }

    public abstract int getLayoutId();

    public final void loadOnResume() {
    }

    public abstract void initViews();

    public abstract void initListeners();

    public abstract void initEvents();

    public abstract void initData();

    public <T extends View> T findView(@IdRes int id) {
        return rootView.findViewById(id);
    }

    /**
     * onResume calls loadOnResume only when this returns false, so with the default true it is
     * skipped.
     */
    public boolean needLoadOnResume() {
        return true;
    }

    public interface DialogLifeCallBack {

        void onDialogAttached();

        void onDialogDetached();
    }

    /**
     * Optional listener, read in onAttach(Context) and onDetach, so it must be set before the
     * dialog attaches to receive the attach call.
     */
    public DialogLifeCallBack dialogLifeCallBack;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Under androidx, super.onAttach(Context) forwards to this overload when the host is an
        // activity, so this is where ATTACH is emitted.
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Replaces the params from inflating without attaching, forcing full width and the height
        // from getLayoutHeight(); for example, returning 600 makes the sheet content 600 px tall.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getLayoutHeight()));
        return rootView;
    }

    public int getLayoutHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onDestroy() {
        // Teardown events are emitted before super, so streams bound to them end before the
        // superclass runs its own teardown.
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        if (null != dialogLifeCallBack) {
            dialogLifeCallBack.onDialogDetached();
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        getClass().getSimpleName();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
        if (!needLoadOnResume()) {
            loadOnResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // CREATE_VIEW is emitted before the init hooks, and the hooks run in a fixed order, so
        // views are set up before listeners, events and data.
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
        initViews();
        initListeners();
        initEvents();
        initData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity stays null when the host is not a BaseActivity.
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        }
        if (null != dialogLifeCallBack) {
            dialogLifeCallBack.onDialogAttached();
        }
    }

    @Override
    public LifecycleProvider<FragmentEvent> getLifecycleProvider() {
        return this;
    }
}
