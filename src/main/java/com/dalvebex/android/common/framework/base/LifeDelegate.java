/*
 * Builds the view tree for an activity or fragment component and drives its callbacks in order.
 * createView wraps the component's layout in a MultipleStatusView and keeps the result in
 * rootView. If the component supplies a title view, the title is stacked above the status view in
 * a vertical layout. start then calls initViewAndData followed by onViewReady, so it belongs after
 * the view has been attached.
 */
package com.dalvebex.android.common.framework.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dalvebex.android.common.R;
import com.dalvebex.android.common.framework.base.widget.MultipleStatusView;

/**
 * 生命周期代理
 */
public abstract class LifeDelegate {

    /**
     * This one instance is passed to every showLayout call.
     */
    public final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    public ViewGroup rootView;
    public IComponentLife life;

    public LifeDelegate(IComponentLife life) {
        this.life = life;
    }

    /**
     * Subclasses decide the host, and every view built in createRootView is created on it.
     */
    public abstract Activity getActivity();

    public void initBundle(Bundle bundle){
        life.initBundle(bundle);
    }

    public final ViewGroup createRootView(){
        MultipleStatusView multiStatusView = new MultipleStatusView(getActivity());
        multiStatusView.setId(R.id.salton_id_multiple_status_view);
        multiStatusView.showLayout(life.getLayout(), layoutParams);

        // getTitleView is called again below to add the view, so a component that builds a new
        // title view on each call gets two, and the second is the one placed.
        if(getTitleView() != null){
            LinearLayout topLayout = new LinearLayout(getActivity());
            topLayout.setId(R.id.salton_id_top_layout);
            topLayout.setOrientation(LinearLayout.VERTICAL);
            topLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            LinearLayout titleLayout = new LinearLayout(getActivity());
            titleLayout.setId(R.id.salton_id_title_layout);
            titleLayout.setOrientation(LinearLayout.VERTICAL);
            // The title keeps its own height and the content frame fills the rest.
            titleLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            titleLayout.addView(getTitleView());
            topLayout.addView(titleLayout);

            FrameLayout contentLayout = new FrameLayout(getActivity());
            contentLayout.setId(R.id.salton_id_content_layout);
            contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            contentLayout.addView(multiStatusView);
            topLayout.addView(contentLayout);

            return topLayout;
        }
        // Without a title view, the status view itself is the root.
        return multiStatusView;
    }

    public View getTitleView(){
        return life.getTitleView();
    }

    public View createView() {
        rootView = createRootView();
        return rootView;
    }

    public void start() {
        life.initViewAndData();
        life.onViewReady();
    }
}
