/*
 * Shows one list of red packet records, either received (type 0) or sent (type 1), chosen by the
 * fragment's arguments. recyclerView and emptyView are looked up in initListeners. initEvents
 * attaches the adapter, and initData sets the refresh and load-more callbacks and then calls
 * autoRefresh. The records array is shared with the adapter: the presenter's show callbacks change
 * it, call notifyDataSetChanged, and update the empty view.
 */
package com.dalvebex.android.live.red_packet.dialog_fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalvebex.android.live.R;
import com.dalvebex.android.live.red_packet.adapter.RedPacketRecordsAdapter;
import com.dalvebex.android.live.red_packet.entity.RedPacketRecordList;
import com.dalvebex.android.live.red_packet.presenter.LiveRedPacketRecordPresenter;
import com.dalvebex.android.live.red_packet.presenter.LiveRedPacketRecordView;
import com.talreren.base.frame.fragment.BaseFragment;
import com.talreren.base.util.ToastUtils;
import com.talreren.base.util.ZAArray;
import com.talreren.base.widget.recyclerview.DragRecyclerView;
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager;
import com.talreren.base.widget.recyclerview.xrecylerview.OnLoadListener;

/**
 * 红包的记录（收到或者送出），传递不同参数进行区分
 */
public class RedPacketRecordsFragment extends BaseFragment implements View.OnClickListener,
        LiveRedPacketRecordView {

    public DragRecyclerView recyclerView;
    public TextView emptyView;
    public int type;
    public RedPacketRecordsAdapter adapter;
    public LiveRedPacketRecordPresenter presenter;
    /**
     * The same instance is given to the adapter, so it must be changed in place and never
     * reassigned.
     */
    public ZAArray<RedPacketRecordList.RedPacketRecord> records = new ZAArray<>();
    /**
     * Cleared only by showReceivedRecords. While it is true, autoRefresh turns on the refreshing
     * state.
     */
    public boolean firstLoad = true;

    @Override
    public void initViews() {
        // When there are no arguments, type stays at its default of 0.
        if (getArguments() != null) {
            type = getArguments().getInt("type", 0);
        }
        adapter = new RedPacketRecordsAdapter(getContext(), type, records);
        presenter = new LiveRedPacketRecordPresenter(this);
    }

    @Override
    public void initEvents() {
        // This depends on initListeners having already assigned recyclerView.
        recyclerView.setLayoutManager(new FixOOBLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreEnable(true);
        recyclerView.setShowFooter(true);
    }

    public void autoRefresh() {
        if (firstLoad) {
            recyclerView.setRefreshing(true);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void initData() {
        recyclerView.setOnLoadListener(new OnLoadListener() {

            @Override
            public void onRefresh() {
                // Both callbacks pass type, so the presenter knows which list to fetch.
                presenter.refreshRecords(type);
            }

            @Override
            public void onLoadMore() {
                presenter.loadMoreRecords(type);
            }
        });
        // Called after the load listener is set, so the first refresh has a target.
        autoRefresh();
    }

    @Override
    public void initListeners() {
        recyclerView = findView(R.id.rv_list);
        emptyView = findView(R.id.tv_empty);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_red_packet_records;
    }

    @Override
    public void showReceivedRecords(RedPacketRecordList response) {
        // After any response, including an empty one, autoRefresh stops starting new refreshes.
        firstLoad = false;
        recyclerView.stopRefresh();
        recyclerView.stopLoadMore();
        if (response != null && response.list != null && !response.list.isEmpty()) {
            // The list is replaced, not added to. An empty or null list clears the rows and shows
            // the empty message for this type.
            records.clear();
            records.addAll(response.list);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
        } else {
            records.clear();
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable
                    .img_red_packet_records_empty, 0, 0);
            // type 0 uses the received wording, and any other type uses the sent wording.
            emptyView.setText(type == 0 ? R.string.live_red_packet_received_records_empty :
                    R.string.live_red_packet_sended_records_empty);
        }
    }

    @Override
    public void showReceivedError(String content) {
        recyclerView.stopRefresh();
        recyclerView.stopLoadMore();
        if (!TextUtils.isEmpty(content)) {
			ToastUtils.showToast(getActivity(), content);
        }
        // Rows already on screen stay after an error. The network-error view appears only when
        // there is nothing to show.
        if (records.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable
                    .icon_common_net_error, 0, 0);
            emptyView.setText(R.string.common_net_error);
        }
    }

    @Override
    public void showSentRecords(RedPacketRecordList response) {
        recyclerView.stopRefresh();
        recyclerView.stopLoadMore();
        if (response != null && response.list != null && !response.list.isEmpty()) {
            // The new page is added after the existing rows. For example, 20 rows plus 10 new ones
            // gives 30. firstLoad and the empty view are left unchanged.
            records.addAll(response.list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showSentError(String content) {
        recyclerView.stopRefresh();
        recyclerView.stopLoadMore();
        // Only a toast is shown, and only when there is a message. The list and the empty view
        // stay as they were.
        if (!TextUtils.isEmpty(content)) {
			ToastUtils.showToast(getActivity(), content);
        }
    }
}
