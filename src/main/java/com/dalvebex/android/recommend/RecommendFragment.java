/*
 * Recommendation tab that shows recommended users, with banners placed between them, under a
 * collapsing header. RecommendPresenter supplies the entity list behind the adapter;
 * pull-to-refresh and load-more call requestRecommend. The view callbacks showEmptyState,
 * showError and showBanners end each load and manage a trailing placeholder row. An app-bar offset
 * listener switches the title bar between three looks tracked in appBarState and fades the header
 * views in between. Local broadcasts either patch single entries (liked, live ended) or reload
 * everything through refreshData, and clicks, long presses and item exposure are reported with
 * AccessPointReporter.
 */
package com.dalvebex.android.recommend;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.appbar.AppBarLayout;
import com.dalvebex.android.common.banner.NewBannerEntity;
import com.dalvebex.android.common.banner.NewBannerPresenter;
import com.dalvebex.android.common.banner.NewBannerView;
import com.dalvebex.android.common.entity.BannerEntity;
import com.dalvebex.android.common.framework.adapter.base.ItemViewDelegate;
import com.dalvebex.android.common.framework.adapter.recyclerview.MultiRvAdapter;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.ResourceUtil;
import com.dalvebex.android.common.utils.thread.HandlerUtils;
import com.dalvebex.android.recommend.adapter.RecommendBannerViewDelegate;
import com.dalvebex.android.recommend.adapter.RecommendEmptyViewDelegate;
import com.dalvebex.android.recommend.adapter.RecommendItemClickListener;
import com.dalvebex.android.recommend.adapter.RecommendItemViewDelegate;
import com.dalvebex.android.recommend.adapter.RecommendItemViewDelegate2;
import com.dalvebex.android.recommend.contract.IRecommendContract;
import com.dalvebex.android.recommend.entity.RecommendBannerEntity;
import com.dalvebex.android.recommend.entity.RecommentBaseEntity;
import com.dalvebex.android.recommend.entity.RecommentEmptyEntity;
import com.dalvebex.android.recommend.entity.RecommentEntity;
import com.dalvebex.android.recommend.presenter.RecommendPresenter;
import com.dalvebex.android.recommend.util.DataTranslateUtils;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.util.ToastUtils;
import com.talreren.base.util.ViewsUtil;
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager;
import com.talreren.log.LogUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 推荐Fragment
 */

public class RecommendFragment extends BaseRecommendFragment<RecommentBaseEntity>
        implements IRecommendContract.IView, NewBannerView {

    public RecommendPresenter presenter;
    public RecommendFragment$$BroadcastReceiver broadcastReceiver;
    /**
     * A single placeholder row, appended at the end of the list by addEmptyEntityIfNeeded and
     * removed by removeEmptyEntity; the same instance is reused so contains and remove can find
     * it.
     */
    public RecommentEmptyEntity emptyEntity;
    /**
     * Scroll distance in px (103.5 dp, set in initEvents) beyond which the app bar counts as
     * collapsed; it is 0 until then.
     */
    public float collapseThreshold = 0;
    /**
     * The last state applied by the offset listener in initData, so a state's one-time view
     * changes are not repeated on every offset.
     */
    public AppBarState appBarState = AppBarState.IDLE;
    /**
     * The same object as the base class's adapter field, assigned when createAdapter runs.
     */
    public MultiRvAdapter<RecommentBaseEntity> recommendAdapter;
    public ItemViewDelegate<RecommentBaseEntity> itemDelegate;

    public String cityName;
    /**
     * The activity context used both to register the receiver and to unregister it; it is null if
     * there was no activity at registration.
     */
    public Context context;
    public NewBannerPresenter bannerPresenter;

    /**
     * The receiver is registered here and unregistered in onDestroy.
     */
    @Override
    public void initViews() {
        super.initViews();
        broadcastReceiver = new RecommendFragment$$BroadcastReceiver(this);
        registerReceiver(this);
        String localCityName = SelectLocationActivity.getWorkCityText();
        String defaultCityName = ResourceUtil.getString(R.string.recommend_location_default);

        // TextUtils.isEmpty treats both null and an empty string as empty, so either one falls
        // back to the default city string.
        if (!TextUtils.isEmpty(localCityName)) {
            this.cityName = localCityName;
        } else {
            this.cityName = defaultCityName;
        }
    }

    @Override
    public void initEvents() {
        super.initEvents();
        // This relies on dragRecyclerView and recommendAdapter from the base initListeners and
        // createAdapter. Both presenters get this fragment as their view.
        presenter = new RecommendPresenter(this);
        bannerPresenter = new NewBannerPresenter(this);
        // The AccountManager flag picks the item delegate; initData later attaches the click
        // listener through whichever setter that class has.
        itemDelegate = AccountManager.getInstance().isRecommendOptEnabled() ?
                new RecommendItemViewDelegate2(getContext()) :
                new RecommendItemViewDelegate(getContext());
        emptyEntity = new RecommentEmptyEntity();
        // This replaces the LinearLayoutManager set in the base initListeners.
        dragRecyclerView.setLayoutManager(new FixOOBLinearLayoutManager(getActivity()));
        // The adapter gets the list from presenter.getRecommendEntities(), the same source the
        // broadcast handlers search and update before redrawing.
        recommendAdapter.setData(presenter.getRecommendEntities());
        // Three delegates are registered so the adapter can render user rows, the placeholder row
        // and banner rows.
        recommendAdapter.addItemViewDelegate(itemDelegate);
        //设置空数据
        RecommendEmptyViewDelegate emptyViewDelegate = new RecommendEmptyViewDelegate(getContext());
        recommendAdapter.addItemViewDelegate(emptyViewDelegate);
        RecommendBannerViewDelegate bannerViewDelegate = new RecommendBannerViewDelegate();
        recommendAdapter.addItemViewDelegate(bannerViewDelegate);
        dragRecyclerView.startRefresh();
        recommendAdapter.notifyDataSetChanged();
        //初始化阈值
        collapseThreshold = DensityUtils.dip2px(getContext(), 103.5f);
        // The city is shown with the white arrow used while the header is fully open.
        showCityLocation(cityName, R.drawable.icon_rightarrow_white);
        addDividerLine();
    }

    @Override
    public MultiRvAdapter<RecommentBaseEntity> createAdapter() {
        // A typed reference is kept in recommendAdapter as well as being returned to the base
        // class.
        recommendAdapter = new MultiRvAdapter<>(getContext());
        return recommendAdapter;
    }

    @Override
    public void initData() {
        // AppBarLayout reports 0 when fully open and negative values as it collapses, which is why
        // the code compares Math.abs(verticalOffset).
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // The update is skipped while the fragment is not attached to an activity.
            if (!isAdded()) {
                return;
            }

            // Fully open: restore the white title style, allow pull-to-refresh and hide the
            // underline. The IDLE check makes this run once per return to the top.
            if (verticalOffset == 0) {
                if (appBarState == AppBarState.IDLE)
                    return;
                appBarState = AppBarState.IDLE;
                titleView.setAlpha(1f);
                topBgView.setAlpha(1f);
                headerView.setAlpha(1f);
                cityView.setAlpha(1f);
                showCityLocation(cityName, R.drawable.icon_rightarrow_white);
                cityView.setTextColor(ResourceUtil.getColor(R.color.white));
                titleView.setBackgroundResource(R.drawable.ic_funnydate_white);
                titleFrameLayout.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
                dragRecyclerView.setRefreshEnable(true);
                titleUnderlineView.setVisibility(View.INVISIBLE);
            } else if (Math.abs(verticalOffset) > collapseThreshold) {
                if (appBarState == AppBarState.COLLAPSED)
                    return;
                appBarState = AppBarState.COLLAPSED;
                titleView.setAlpha(1f);
                cityView.setAlpha(1f);
                topBgView.setAlpha(1f);
                headerView.setAlpha(1f);
                showCityLocation(cityName, R.drawable.icon_rightarrow_grey);
                cityView.setTextColor(ResourceUtil.getColor(R.color.color_666666));
                titleView.setBackgroundResource(R.drawable.ic_funnydate_color);
                titleFrameLayout.setBackgroundColor(ResourceUtil.getColor(R.color.white));
                dragRecyclerView.setRefreshEnable(false);
                titleUnderlineView.setVisibility(View.VISIBLE);
            } else {
                if (appBarState == AppBarState.IDLE) {
                    titleUnderlineView.setVisibility(View.INVISIBLE);
                    dragRecyclerView.setRefreshEnable(false);
                }
                if (appBarState == AppBarState.IDLE || appBarState == AppBarState.COLLAPSED) {
                    if (titleFrameLayout != null)
                        titleFrameLayout.setBackgroundColor(
                                ResourceUtil.getColor(R.color.transparent));
                    if (titleUnderlineView != null)
                        titleUnderlineView.setVisibility(View.INVISIBLE);
                }
                appBarState = AppBarState.EXPANDED;
                updateHeaderAlpha(verticalOffset, collapseThreshold);
            }
        });


        // One listener serves both delegate types: a tap messages friends and greets other users,
        // and a long press opens the user's live room or profile.
        RecommendItemClickListener clickListener = new RecommendItemClickListener() {
            @Override
            public void onItemClick(@NotNull RecommentEntity entity, int position) {
                // Friends open a P2P chat; for everyone else presenter.sendGreeting is called. In
                // both cases ExtInt1 is 1 for verified users and 2 otherwise, and position and
                // user id are sent as strings.
                if (entity.isFriend()) {
                    ActivitySwitchUtils.openP2PChat(entity.getUserId(), 1,
                            entity.getAvatar(), entity.getNickname());
                    AccessPointReporter statPage =
                            AccessPointReporter.create().setResourceKey("interestingdate")
                                    .setAccessPoint(373).setAccessPointDesc("推荐页-发消息按钮-点击")
                                    .setExtInt1(entity.isVerified() ? 1 : 2)
                                    .setExtString1(String.valueOf(position))
                                    .setExtString2(String.valueOf(entity.getUserId()));
                    statPage.report();
                } else {
                    presenter.sendGreeting(entity, 4);
                    AccessPointReporter statPage =
                            AccessPointReporter.create().setResourceKey("interestingdate")
                                    .setAccessPoint(372).setAccessPointDesc("推荐页-点赞按钮-点击")
                                    .setExtInt1(entity.isVerified() ? 1 : 2)
                                    .setExtString1(String.valueOf(position))
                                    .setExtString2(String.valueOf(entity.getUserId()));
                    statPage.report();
                }
            }

            @Override
            public void onItemLongClick(@NotNull RecommentEntity entity, int position) {
                // A non-zero live type opens the live room for liveUserId; otherwise the profile
                // opens with the entity converted to profile JSON. onLiveEndResult sets the live
                // type back to 0.
                if (entity.getLiveType() != 0) {
                    ActivitySwitchUtils.openLiveProvider(getActivity(), entity.getLiveUserId(),
                            entity.getLiveType(), 2);
                } else {
                    ActivitySwitchUtils.openOtherProfile(entity.getUserId(), entity.getSource(),
                            DataTranslateUtils.toProfileJson(entity), 1);
                }
                AccessPointReporter statPage =
                        AccessPointReporter.create().setResourceKey("interestingdate")
                                .setAccessPoint(268)
                                .setAccessPointDesc("推荐页被推荐用户点击量")
                                .setExtInt1(entity.isOnline() ? 1 : 0)
                                .setExtInt2(entity.isVerified() ? 1 : 2)
                                .setExtInt3(entity.getLiveType())
                                .setExtString1(String.valueOf(entity.getUserId()))
                                .setExtString2(String.valueOf(position));
                statPage.report();
            }
        };

        // If itemDelegate is neither class, no click listener is attached.
        if (itemDelegate instanceof RecommendItemViewDelegate) {
            RecommendItemViewDelegate delegate = (RecommendItemViewDelegate) itemDelegate;
            delegate.setClickListener(clickListener);
        } else if (itemDelegate instanceof RecommendItemViewDelegate2) {
            RecommendItemViewDelegate2 delegate = (RecommendItemViewDelegate2) itemDelegate;
            delegate.setItemClickListener(clickListener);
        }

        // Exposure is reported for each visible position inside the adapter's range. Only
        // RecommentEntity rows are reported, so banner and placeholder rows are skipped.
        dragRecyclerView.setOnItemVisibleListener(itemVisibleRange -> {
            if (itemVisibleRange == null || itemVisibleRange.isEmpty()) {
                return;
            }

            if (recommendAdapter == null || recommendAdapter.isDataEmpty()) {
                return;
            }

            for (Integer position : itemVisibleRange) {
                // The bounds check ignores positions that no longer exist after the data changed.
                if (position >= 0 && position < recommendAdapter.getItemCount()) {
                    RecommentBaseEntity item = recommendAdapter.getItem(position);
                    if (item instanceof RecommentEntity) {
                        RecommentEntity entity = (RecommentEntity) item;
                        AccessPointReporter statPage =
                                AccessPointReporter.create().setResourceKey("interestingdate")
                                        .setAccessPoint(267)
                                        .setAccessPointDesc("推荐页被推荐用户曝光量")
                                        .setExtInt1(entity.isOnline() ? 1 : 0)
                                        .setExtInt2(entity.isVerified() ? 1 : 2)
                                        .setExtInt3(entity.getLiveType())
                                        .setExtString1(String.valueOf(entity.getUserId()))
                                        .setExtString2(String.valueOf(position));
                        statPage.report();
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        requestRecommend(true);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        requestRecommend(false);
    }

    /**
     * While a pull-to-refresh is running, the refresh is left going and banners are requested, and
     * showBanners stops it when it is called. Otherwise loading stops and the placeholder row is
     * removed.
     */
    @Override
    public void showEmptyState() {
        // 判断是否在下拉刷新状态,请求到了无banner数据时,
        if (dragRecyclerView.isRefreshing()) {
            adapter.notifyDataSetChanged();
            bannerPresenter.requestBanners(0);
        } else {
            stopRefreshing();
            removeEmptyEntity();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 停止刷新
     */
    public final void stopRefreshing() {
        // resetFooterState and completeLoadMore end the load-more footer; the null check allows
        // calls before the view is bound.
        if (dragRecyclerView != null) {
            dragRecyclerView.resetFooterState();
            dragRecyclerView.completeLoadMore();
        }
    }

    /**
     * adapter中添加空数据
     */
    public final void addEmptyEntityIfNeeded() {
        // The placeholder is added only while presenter.hasMore() is true; otherwise the method
        // returns at once.
        if (!presenter.hasMore()) {
            return;
        }

        // The contains check keeps at most one placeholder, which is appended at the end of the
        // list.
        if (recommendAdapter != null && recommendAdapter.getDatas() != null && !recommendAdapter
                .getDatas().contains(emptyEntity)) {
            recommendAdapter.removeData(emptyEntity);
            recommendAdapter.addData(emptyEntity);
            recommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 移出空数据
     */
    public final void removeEmptyEntity() {
        if (recommendAdapter != null) {
            recommendAdapter.removeData(emptyEntity);
            recommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新数据
     */
    public final void refreshData() {
        // The presenter is reset first, and then the becoming-visible path is reused to scroll to
        // the top and reload.
        if (presenter != null) {
            presenter.reset();
        }
        onVisibilityChanged(true);
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        // Going hidden reports access point 1; becoming visible reloads only when the list is
        // idle.
        if (!isVisibleToUser) {
            AccessPointReporter statPage =
                    AccessPointReporter.create().setResourceKey("interestingdate")
                            .setAccessPoint(1).setAccessPointDesc("推荐页曝光量");
            statPage.report();
        } else {
            if (dragRecyclerView != null && dragRecyclerView.isIdle()) {
                //滑动的时候，顶部悬浮模块隐藏，重新进入的时候，显示
                appBarLayout.setExpanded(true, false);
                dragRecyclerView.getRecyclerView().scrollToPosition(0);
                dragRecyclerView.setRefreshEnable(true);
                dragRecyclerView.refreshData(true);
            }
        }
    }

    @Override
    public void showError(String msgCode, String msg) {
        // Loading ends, the placeholder is added when presenter.hasMore() is true, and msg is
        // shown as a toast unless it is null or empty.
        stopRefreshing();
        addEmptyEntityIfNeeded();
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(getContext(), msg);
        }
    }

    /**
     * This is handled like a like, so the matching entry is marked liked.
     */
    public void onApplyFriendAndSendGiftResult(Bundle extras) {
        onLikeResult(extras);
    }

    public void onDeleteFriendSuccessResult(Bundle extras) {
        // The handler acts only when extras and presenter exist and presenter.hasMore() is false.
        // A missing user_id reads as 0 from Bundle.getLong. Only the first entry with that id is
        // set to not liked, and then the list redraws.
        if (extras != null && presenter != null && !presenter.hasMore()) {
            long userId = extras.getLong("user_id");
            for (Object object : presenter.getRecommendEntities()) {
                if (object instanceof RecommentEntity) {
                    RecommentEntity entity = (RecommentEntity) object;
                    if (entity.getUserId() == userId) {
                        entity.setLiked(false);
                        refreshAdapter();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the local receiver that was registered in initViews.
        unregisterReceiver(this);
    }

    public void onLikeResult(Bundle extras) {
        // Same guard and search as the delete handler, but the first entry with the matching id is
        // set to liked.
        if (extras != null && presenter != null && !presenter.hasMore()) {
            long userId = extras.getLong("user_id");
            for (Object object : presenter.getRecommendEntities()) {
                if (object instanceof RecommentEntity) {
                    RecommentEntity entity = (RecommentEntity) object;
                    if (entity.getUserId() == userId) {
                        entity.setLiked(true);
                        refreshAdapter();
                        break;
                    }
                }
            }
        }
    }

    public void onLiveEndResult(Bundle extras) {
        if (extras != null && presenter != null && !presenter.hasMore()) {
            long userId = extras.getLong("user_id");
            for (Object object : presenter.getRecommendEntities()) {
                if (object instanceof RecommentEntity) {
                    RecommentEntity entity = (RecommentEntity) object;
                    // Matches on liveUserId and only entries still marked live. Setting liveType
                    // to 0 also makes a later long press open the profile instead of the live
                    // room.
                    if (entity.getLiveUserId() == userId && entity.getLiveType() != 0) {
                        entity.setLiveType(0);
                        refreshAdapter();
                        break;
                    }
                }
            }
        }
    }

    public void onSelectLocationSuccess() {
        // The city text is read again from SelectLocationActivity. Clicks on cityView are then
        // blocked for 1000 ms while refreshData reloads.
        String locationText = SelectLocationActivity.getWorkCityText();
        setCityName(locationText);
        if (cityView != null) {
            // 防止用户重复点击
            cityView.setClickable(false);
        }
        // Runs after 1000 ms; the null check covers a view that has been cleared by then.
        HandlerUtils.runDelayed(() -> {
            if (cityView != null) {
                cityView.setClickable(true);
            }
        }, 1000L);
        refreshData();
    }

    /**
     * 用户信息改变
     *
     * @param extras Bundle
     */
    public void onUserInfoChanged(Bundle extras) {
        // A source of 1 skips the reload. A missing source defaults to -1, and null extras also
        // lead to a reload.
        if (extras != null) {
            int source = extras.getInt("source", -1);
            if (source == 1) {
                return;
            }
        }
        refreshData();
    }

    /**
     * 更新header内部各元素的透明度
     *
     * @param verticalOffset   appbarLayout的偏移量
     * @param scrollThreshold  缩放阈值，如果滑动超过这个值，就认为滑动或动画结束
     */
    public final void updateHeaderAlpha(int verticalOffset, float scrollThreshold) {
        // Both title views must be bound; otherwise the method returns early.
        if (titleFrameLayout == null || titleUnderlineView == null) {
            return;
        }

        // Fraction of the threshold scrolled, clamped to 0..1. With a 207 px threshold and an
        // offset of -103, 103/207 ≈ 0.50, so all four views get alpha ≈ 0.50. At -207 or beyond,
        // background and header reach 0 while city and title reach 1.
        float curFraction = Math.abs(1f * verticalOffset / scrollThreshold);
        if (curFraction > 1f) {
            curFraction = 1f;
        } else if (curFraction < 0f) {
            curFraction = 0f;
        }

        // Background and header fade out as the bar collapses, while city and title fade in.
        float halfAlpha = 1 - curFraction;
        if (topBgView != null) {
            topBgView.setAlpha(halfAlpha);
        }

        if (headerView != null) {
            headerView.setAlpha(halfAlpha);
        }
        if (cityView != null) {
            cityView.setAlpha(1 - halfAlpha);
        }
        if (titleView != null) {
            titleView.setAlpha(1 - halfAlpha);
        }

        LogUtils.debug(
                "curFraction = " + curFraction + "   verticalOffset = " + verticalOffset + "  halfAlpha = " + halfAlpha);
    }

    public final void registerReceiver(Fragment object) {
        // The activity is kept as the context so unregisterReceiver uses the same
        // LocalBroadcastManager; with no activity, nothing is registered.
        context = object.getActivity();
        if (context == null) {
            return;
        }
        // These seven actions match the ones RecommendFragment$$BroadcastReceiver dispatches.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("delete_friend_success");
        intentFilter.addAction("mate_condition_changed");
        intentFilter.addAction("update_user_base_info");
        intentFilter.addAction("like_personal_success");
        intentFilter.addAction("apply_friend_and_send_gift");
        intentFilter.addAction("live_ended");
        intentFilter.addAction("user_info_changed");
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(broadcastReceiver, intentFilter);
    }

    public final void unregisterReceiver(Object object) {
        // The manager call is skipped when registration never happened (context is null); the
        // receiver reference is dropped either way.
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
        }
        broadcastReceiver = null;
    }

    @Override
    public int getBannerCount() {
        return 7;
    }

    @Override
    public void showBanners(@Nullable List<NewBannerEntity> banners) {
        // Loading ends and the placeholder is added first, so dataSize below includes it.
        stopRefreshing();
        addEmptyEntityIfNeeded();
        SparseArray<RecommendBannerEntity> positionToEntities = buildBannerEntities(banners);
        if (positionToEntities != null && positionToEntities.size() > 0) {
            // dataSize is read before any banner is inserted, and keys at or beyond it are
            // skipped.
            int dataSize = adapter.getDatas().size();

            for (int i = 0; i < positionToEntities.size(); i++) {
                int position = positionToEntities.keyAt(i);
                if (position >= dataSize) {
                    continue;
                }

                // 需要注意的是不能单纯根据position添加banner到角标对应的位置,而是需要找到该角标最后一个有效数据item的位置
                // 找不到时添加到列表开头
                int pos = 0;
                // validCount counts the RecommentEntity rows seen, starting from 0. Example: for
                // data [E0, E1, placeholder] and key 1, j=0 gives 0 and j=1 gives 1, so pos = 2
                // and the banner goes right after E1. Banner rows are not RecommentEntity, so
                // earlier inserts do not shift the count, and SparseArray keys come in ascending
                // order.
                int validCount = -1;
                for (int j = 0; j < adapter.getDatas().size() && position >= 0; j++) {
                    if (adapter.getDatas().get(j) instanceof RecommentEntity) {
                        validCount++;
                    }

                    if (validCount == position) {
                        pos = j + 1;
                        break;
                    }
                }
                // 得到该位置后添加banner
                adapter.getDatas().add(pos, positionToEntities.get(position));
                // The user row just before the inserted banner is flagged with
                // setBannerFollowing(true).
                if (pos > 0 && adapter.getDatas().get(pos - 1) instanceof RecommentEntity) {
                    ((RecommentEntity) adapter.getDatas().get(pos - 1)).setBannerFollowing(true);
                }
            }
        }
        // The adapter is notified even when no banners were given, so the placeholder change still
        // shows.
        adapter.notifyDataSetChanged();
    }

    /**
     * 处理banner数据为,该推荐页内部数据模型
     *
     * @param banners 模型对应接口 {@link NewBannerEntity}
     * @return 模型对应banner相对位置
     */
    public final SparseArray<RecommendBannerEntity> buildBannerEntities(
            @Nullable List<NewBannerEntity> banners) {
        // Returns null for null or empty input, or when grouping yields nothing; showBanners then
        // inserts nothing.
        if (banners == null || banners.isEmpty()) {
            return null;
        }
        List<BannerEntity> bannerEntities = NewBannerPresenter.toOldBannerList(banners);
        // 将相同位置的banner放在一起统一回调,根据位置添加到不同的位置
        SparseArray<List<BannerEntity>> positionToEntities =
                NewBannerPresenter.groupByPosition(bannerEntities);
        if (positionToEntities == null || positionToEntities.size() == 0) {
            return null;
        }
        SparseArray<RecommendBannerEntity> recommendEntities = new SparseArray<>();
        // One RecommendBannerEntity wraps all the banners that share a position and is keyed by
        // that position.
        for (int i = 0; i < positionToEntities.size(); i++) {
            int position = positionToEntities.keyAt(i);
            recommendEntities.put(position,
                    new RecommendBannerEntity(positionToEntities.get(position)));
        }
        return recommendEntities;
    }


    /**
     * 显示城市名称及箭头
     *
     * @param cityName    城市名称
     * @param drawableRes 箭头
     */
    public final void showCityLocation(String cityName, int drawableRes) {
        // Does nothing until cityView is bound.
        if (cityView == null) {
            return;
        }
        this.cityName = cityName;
        cityView.setText(cityName);
        // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
        // minimum size first.
        Drawable drawableRight = getResources().getDrawable(drawableRes);
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(),
                drawableRight.getMinimumHeight());
        cityView.setCompoundDrawables(null, null, drawableRight, null);
        cityView.setCompoundDrawablePadding(DensityUtils.dip2px(getContext(), 7.0F));
        //点击跳转切换城市
        ViewsUtil.setThrottledClickListener(cityView, v -> {
            startActivity(new Intent(getActivity(), SelectLocationActivity.class));
            AccessPointReporter statPage =
                    AccessPointReporter.create().setResourceKey("interestingdate")
                            .setAccessPoint(2)
                            .setAccessPointDesc("推荐页—“搜索入口”点击量");
            statPage.report();
        });
    }


    /**
     * Updates only the field and the text, leaving the arrow drawable as it is.
     */
    public final void setCityName(String cityName) {
        this.cityName = cityName;
        cityView.setText(cityName);
    }

    public final void requestRecommend(boolean refresh) {
        // Uses the work city code from the app config; refresh is true for pull-to-refresh and
        // false for load-more.
        int workCityCode = AccountManager.getInstance().getAppConfig().objWorkcity;
        presenter.loadRecommend(workCityCode, refresh);
    }

    /**
     * Header states used by the offset listener: IDLE means an offset of 0, COLLAPSED means beyond
     * collapseThreshold, and EXPANDED means anywhere in between.
     */
    public enum AppBarState {
        EXPANDED, COLLAPSED, IDLE
    }
}
