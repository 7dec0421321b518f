/*
 * Fragment base that mirrors BasicActivity. The delegate is built on attach, onCreate passes the
 * saved state and starts features, onCreateView returns the delegate's root, and onViewCreated
 * runs initViewAndData and onViewReady. onDestroy stops every feature.
 */
package com.dalvebex.android.common.framework.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvebex.android.common.framework.base.feature.IFeature;
import com.trello.rxlifecycle3.components.support.RxFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 代理BasicFragment
 */
public abstract class BasicFragment extends RxFragment implements IComponentLife {

    public FragmentDelegate delegate;
    public List<IFeature> features = new ArrayList<>();

    public void addFeature(IFeature feature) {
        features.add(feature);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The delegate is rebuilt on each attach, and its getActivity is overridden to return the
        // attach context, so the host does not rely on Fragment.getActivity here. onCreate uses
        // this field, so attach must run first.
        delegate = new FragmentDelegate(this) {
            @Override
            public Activity getActivity() {
                return (Activity) context;
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        delegate.initBundle(savedInstanceState);
        super.onCreate(savedInstanceState);

        for (IFeature feature : features) {
            feature.start();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflater and container are ignored: the whole view tree comes from the delegate,
        // with a title bar only when getTitleView returns non-null.
        return delegate.createView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        delegate.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (IFeature feature : features) {
            feature.stop();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onViewReady() {

    }

    @Override
    public View getTitleView() {
        return null;
    }

    public Activity getHostActivity() {
        return delegate.getActivity();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        delegate = new FragmentDelegate(this) {
            @Override
            public Activity getActivity() {
                return activity;
            }
        };
    }
}
