/*
 * Activity base that routes its lifecycle through an ActivityDelegate and a list of features. In
 * onCreate it hands the saved state to the component before the framework's onCreate, starts every
 * feature, builds the content view from the delegate and sets it, then runs initViewAndData and
 * onViewReady. onDestroy stops every feature.
 */
package com.dalvebex.android.common.framework.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dalvebex.android.common.framework.base.feature.IFeature;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 代理activity基类
 */
public abstract class BasicActivity extends RxAppCompatActivity implements IComponentLife {

    public ActivityDelegate delegate = new ActivityDelegate(this);
    public List<IFeature> features = new ArrayList<>();

    public Activity getHostActivity(){
        return delegate.getActivity();
    }

    /**
     * This code starts features only in onCreate, so a feature added after onCreate has run is
     * never started; subclasses add features before calling super.onCreate.
     */
    public void addFeature(IFeature feature){
        features.add(feature);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        delegate.initBundle(savedInstanceState);
        super.onCreate(savedInstanceState);

        for (IFeature feature : features) {
            feature.start();
        }

        setContentView(delegate.createView());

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
}
