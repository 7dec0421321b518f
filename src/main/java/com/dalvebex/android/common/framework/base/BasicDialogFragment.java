/*
 * Dialog fragment base that hands bundle setup, view creation and start to a FragmentDelegate
 * bound to the host Activity. It also starts each registered feature after creation and stops each
 * one after destruction. The delegate is created in onAttach, and onCreate, onCreateView and
 * onViewCreated all use it, so attach must happen first.
 */
package com.dalvebex.android.common.framework.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvebex.android.common.framework.base.feature.IFeature;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class BasicDialogFragment extends RxDialogFragment
        implements IComponentLife {

    private FragmentDelegate delegate;

    private List<IFeature> features = new ArrayList<IFeature>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getActivity casts the attach context, so the host must be an Activity or the cast throws
        // when the delegate calls it.
        delegate = new FragmentDelegate(this) {
            @Override
            public Activity getActivity() {
                return (Activity) context;
            }
        };
    }

    /**
     * Both attach overloads assign delegate, so the one that runs last wins; each wraps the same
     * host.
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        delegate = new FragmentDelegate(this) {

            @Override
            public Activity getActivity() {
                return activity;
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The delegate reads the saved state before super.onCreate, and it must already exist from
        // onAttach.
        delegate.initBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Features start only after super.onCreate has returned.
        for (IFeature feature : features)
            feature.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view comes entirely from the delegate; inflater and container are not used.
        return delegate.createView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The delegate starts only once the view exists and super has handled it.
        delegate.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Features stop after super.onDestroy, in list order.
        for (IFeature feature : features)
            feature.stop();
    }
}
