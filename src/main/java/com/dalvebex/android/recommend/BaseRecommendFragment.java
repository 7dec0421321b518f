/*
 * Base fragment for a recommendation list screen. It binds the shared layout's views, attaches a
 * pull-to-refresh list with a vertical linear layout, and gets its adapter from the subclass
 * through createAdapter. Views are bound in initListeners, and initEvents reads topBgView, so
 * initEvents depends on that binding having run first. The list's refresh and load-more callbacks
 * reach onRefresh and onLoadMore, which do nothing here; subclasses override them.
 */
package com.dalvebex.android.recommend;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalvebex.android.common.framework.BaseTabFragment;
import com.dalvebex.android.common.framework.adapter.recyclerview.MultiRvAdapter;
import com.dalvebex.android.common.manager.SwitchesManager;
import com.dalvebex.android.common.widget.WithoutOutlineAppBarLayout;
import com.dalvebex.android.common.widget.refreshlayout.DragRecyclerView;
import com.dalvebex.android.recommend.widget.RecommendHeaderView;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.widget.recyclerview.xrecylerview.OnLoadListener;
import com.talreren.network.entity.BaseEntity;

/**
 * 推荐基类
 */

public abstract class BaseRecommendFragment<T extends BaseEntity> extends BaseTabFragment
        implements OnLoadListener {

    /**
     * View references are filled by initListeners and stay null until then.
     */
    public DragRecyclerView dragRecyclerView;
    public MultiRvAdapter<T> adapter;
    public WithoutOutlineAppBarLayout appBarLayout;
    public FrameLayout titleFrameLayout;
    public TextView titleView;
    public TextView cityView;
    public ImageView topBgView;
    public RecommendHeaderView headerView;
    public View titleUnderlineView;


    /**
     * When the SwitchesManager flag is set, the top background is replaced with the
     * bg_recommend_head_christmas drawable; this needs topBgView from initListeners.
     */
    @Override
    public void initEvents() {

        if (SwitchesManager.getInstance().isGuestFlagH()) {
            topBgView.setBackgroundResource(R.drawable.bg_recommend_head_christmas);
        }
    }

    /**
     * The null check lets this be called before createAdapter has run, in which case it does
     * nothing.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initListeners() {
        setTitleBarVisible(false);
        dragRecyclerView = findView(R.id.rv_msg_info);
        appBarLayout = findView(R.id.app_bar_layout);
        titleFrameLayout = findView(R.id.frame_layout_title);
        headerView = findView(R.id.recommend_header_view);
        topBgView = findView(R.id.iv_top_bg);
        titleView = findView(R.id.tv_title);
        cityView = findView(R.id.tv_city);
        titleUnderlineView = findView(R.id.v_title_underline);

        // The fragment itself receives the list's refresh and load-more callbacks.
        dragRecyclerView.setOnLoadListener(this);
        dragRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is created only when none exists, so if this method runs again the same
        // adapter and its data are kept.
        if (adapter == null) {
            adapter = createAdapter();
            dragRecyclerView.setAdapter(adapter);
        }
        // Top padding equal to the status bar height keeps the title row below the system status
        // bar.
        titleFrameLayout.setPadding(0, DensityUtils.getStatusBarHeight(getContext()), 0, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_recommend_list;
    }

    /**
     * 创建适配器 由子类实现
     */
    public abstract MultiRvAdapter<T> createAdapter();

    /**
     * These are empty hooks; RecommendFragment overrides both and calls super first.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
