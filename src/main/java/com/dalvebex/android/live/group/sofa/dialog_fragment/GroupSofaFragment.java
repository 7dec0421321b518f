/*
 * Loads the apply list page by page through GroupSofaPresenter and shows it with GroupSofaAdapter.
 * Both share the sofaUsers list instance. Refresh results replace the list through showUsers,
 * load-more results are appended in showMoreUsers, and failures stop the loading indicators and
 * may show the error empty state. Each method relies on fields set by another: initEvents needs
 * recyclerView from initListeners and adapter from initViews, and initData needs the presenter.
 * After each showUsers with a non-null entity, the seat number, role and emptiness go to Callback.
 */
package com.dalvebex.android.live.group.sofa.dialog_fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.group.sofa.adapter.GroupSofaAdapter;
import com.dalvebex.android.live.group.sofa.entity.GroupSofaUserListEntity;
import com.dalvebex.android.live.group.sofa.presenter.GroupSofaPresenter;
import com.dalvebex.android.live.group.sofa.view.GroupSofaView;
import com.talreren.base.frame.fragment.BaseFragment;
import com.talreren.base.util.ToastUtils;
import com.talreren.base.util.ZAArray;
import com.talreren.base.widget.recyclerview.DragRecyclerView;
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager;
import com.talreren.base.widget.recyclerview.xrecylerview.OnLoadListener;

/**
 * Paged apply list for the sofa dialog. Anchors (LiveType.userRole 1) can select a user; everyone else
 * sees it read-only.
 */
public class GroupSofaFragment extends BaseFragment implements View.OnClickListener, GroupSofaView {

    public DragRecyclerView recyclerView;
    public GroupSofaAdapter adapter;
    public TextView emptyView;
    /**
     * This same instance is given to the adapter. Mutate it in place and never reassign it, or the
     * adapter keeps showing the old list.
     */
    public ZAArray<GroupSofaUserListEntity.SofaUserEntity> sofaUsers = new ZAArray<>();
    public GroupSofaPresenter presenter;
    public boolean isAnchor;
    /**
     * Becomes false after the first showUsers, so later refreshList calls do nothing.
     * Pull-to-refresh still reaches the presenter through onRefresh.
     */
    public boolean shouldRefresh = true;
    public long userId;

    @Override
    public void initData() {
        recyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onRefresh() {
                presenter.refreshApplyList(userId);
            }

            @Override
            public void onLoadMore() {
                presenter.loadMoreApplyList(userId);
            }
        });
        // Starts the first load unless a page has already been delivered.
        refreshList();
    }

    @Override
    public void initEvents() {
        recyclerView.setLayoutManager(new FixOOBLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreEnable(true);
        recyclerView.setShowFooter(true);
    }

    @Override
    public void initViews() {
        if (getArguments() != null) {
            userId = getArguments().getLong("user_id", 0);
        }
        // Only user role 1 is treated as the anchor. Everyone else gets a read-only adapter
        // without checkboxes.
        isAnchor = LiveType.userRole == 1;
        adapter = new GroupSofaAdapter(getContext(), sofaUsers, !isAnchor);
        presenter = new GroupSofaPresenter(this);
        if (isAnchor) {
            // extInt1 reports LiveType.liveType minus one.
            AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(52)
                    .setAccessPointDesc("直播间-红娘视角-邀麦列表曝光").setExtInt1(LiveType.liveType - 1).setExtInt2(1).report();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initListeners() {
        recyclerView = (DragRecyclerView) findView(R.id.rv_list);
        emptyView = (TextView) findView(R.id.tv_empty);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_group_sofa;
    }

    public long getSelectedUserId() {
        int selectedPosition = adapter.getSelectedPosition();
        // With an empty list this returns 0, which the dialog treats as no selection. Otherwise
        // the id at the adapter's selected index is returned, which defaults to the first user.
        if (selectedPosition == -1 || sofaUsers.size() == 0) {
            return 0;
        } else {
            return sofaUsers.get(adapter.getSelectedPosition()).userId;
        }
    }

    public void refreshList() {
        if (shouldRefresh)
            recyclerView.startRefresh(true);
    }

    @Override
    public void showError(String er, String msg) {
        recyclerView.stopRefresh();
        recyclerView.stopLoadMore();
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(getActivity(), msg);
        }

        // The network-error state replaces only an empty list. Rows that are already loaded stay
        // visible after a failed refresh.
        if (sofaUsers.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_common_net_error, 0, 0);
            emptyView.setText(R.string.common_net_error);
        }
    }

    @Override
    public void showMoreUsers(GroupSofaUserListEntity entity) {
        recyclerView.stopRefresh();
        recyclerView.stopLoadMore();
        if (entity != null && entity.applyInfos != null) {
            // Appends the next page to the shared list. A null entity or a null applyInfos only
            // stops the indicators and redraws the current rows.
            sofaUsers.addAll(entity.applyInfos);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showUsers(GroupSofaUserListEntity entity) {
        shouldRefresh = false;
        boolean listIsEmpty = false;
        // A new first page replaces the list, so the selection goes back to the first row.
        adapter.resetSelection();
        recyclerView.stopRefresh();
        recyclerView.stopLoadMore();
        if (entity == null || entity.applyInfos == null || entity.applyInfos.isEmpty()) {
            sofaUsers.clear();
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_user_list_empty, 0, 0);
            // The empty-state text differs for anchors and audience members.
            emptyView.setText(isAnchor ? R.string.live_group_chat_anchor_apply_empty : R.string.live_group_chat_audience_apply_empty);
            listIsEmpty = true;
        } else {
            sofaUsers.clear();
            sofaUsers.addAll(entity.applyInfos);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
        }
        // An entity with no users is still reported, with listIsEmpty true. A null entity reports
        // nothing, so the dialog keeps its previous button state.
        if (callback != null && entity != null) {
            callback.onUserStateChanged(entity.num, entity.liveRole, listIsEmpty);
        }
    }

    @Override
    public void showMoreError(String er, String msg) {
        recyclerView.stopRefresh();
        recyclerView.stopLoadMore();
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(getActivity(), msg);
        }
    }

    public Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Implemented by GroupSofaDialog. It receives the entity's num as the seat index and its
     * liveRole as the role.
     */
    public interface Callback {
        void onUserStateChanged(int seatIndex, int role, boolean listIsEmpty);
    }
}
