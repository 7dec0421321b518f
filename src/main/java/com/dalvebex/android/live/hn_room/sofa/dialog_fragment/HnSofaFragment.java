/*
 * Shows one tab of users whom a matchmaker can invite to the mic, set up by the "type" and
 * "gender" arguments. The fragment binds its views and builds an HnSofaAdapter over the shared
 * users array, plus an HnSofaPresenter. It then wires the recycler's refresh and load-more
 * callbacks to the presenter. The presenter reports back through the HnSofaView callbacks, which
 * replace or append to users and update the empty view. For types 1 and 5, those callbacks also
 * push the room and apply totals into HnMatchManager. Selection state lives in the adapter, so
 * getUserList and canApplyMic read from it.
 */
package com.dalvebex.android.live.hn_room.sofa.dialog_fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.hn_room.HnMatchManager;
import com.dalvebex.android.live.hn_room.sofa.adapter.HnSofaAdapter;
import com.dalvebex.android.live.hn_room.sofa.entity.SofaUserEntity;
import com.dalvebex.android.live.hn_room.sofa.entity.SofaUserListEntity;
import com.dalvebex.android.live.hn_room.sofa.presenter.HnSofaPresenter;
import com.dalvebex.android.live.hn_room.sofa.view.HnSofaView;
import com.talreren.base.frame.fragment.BaseFragment;
import com.talreren.base.util.ToastUtils;
import com.talreren.base.util.ZAArray;
import com.talreren.base.widget.recyclerview.DragRecyclerView;
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager;
import com.talreren.base.widget.recyclerview.xrecylerview.OnLoadListener;

import java.util.List;

/**
 * @description 红娘沙发tab
 */
public class HnSofaFragment extends BaseFragment implements View.OnClickListener,
		HnSofaView {

	public DragRecyclerView recyclerView;
	public TextView emptyView;
	public HnSofaAdapter adapter;
	public HnSofaPresenter presenter;
	// 数据源
	public ZAArray<SofaUserEntity> users = new ZAArray<>();

	// 沙发tab
	public int type = 1;
	/**
	 * Read from the arguments, then passed to the adapter, to every presenter request and to
	 * HnMatchManager.nextIndex.
	 */
	public int gender = 0;
	/**
	 * Stays true until the first full load arrives; reportExposure starts a pull-to-refresh only
	 * while it is true.
	 */
	public boolean firstLoad = true;

	/**
	 * Reads the arguments before building the adapter, because type and gender go into its
	 * constructor; without arguments the defaults 1 and 0 stay.
	 */
	@Override public void initViews() {
		if (getArguments() != null) {
			type = getArguments().getInt("type", 1);
			gender = getArguments().getInt("gender", 0);
		}
		adapter = new HnSofaAdapter(getContext(), users, type, gender);
		presenter = new HnSofaPresenter(this);
	}

	/**
	 * Uses recyclerView, so initListeners must already have bound it.
	 */
	@Override public void initEvents() {
		recyclerView.setLayoutManager(new FixOOBLinearLayoutManager(getContext()));
		recyclerView.setAdapter(adapter);
		recyclerView.setLoadMoreEnable(true);
		recyclerView.setShowFooter(true);
	}

	/**
	 * Returns null until initViews has created the adapter.
	 */
	public List<SofaUserEntity> getUserList() {
		return adapter == null ? null : adapter.getSelectedUsers();
	}

	public int getType() {
		return type;
	}

	/**
	 * True only on tabs 1 and 5 when the adapter has a selection; the selected position indexes
	 * users directly, so it must stay in step with the adapter's list.
	 */
	public boolean canApplyMic() {
		if (type == 1 || type == 5) {
			int selectPos = adapter.getSelectedPosition();
			if (selectPos != -1 && users.size() != 0) {
				SofaUserEntity sofaUserEntity = users.get(selectPos);
				return sofaUserEntity.applyMic;
			}
		}
		return false;
	}

	public void reportExposure() {
		if (firstLoad && recyclerView != null) {
			recyclerView.startRefresh(true);
		}
		// Stage maps type 1 to 0, type 5 to 1 and any other type to itself; for example, type 3
		// reports stage 3.
		int stage = 1;
		if (type == 1) {
			stage = 0;
		} else if (type != 5) {
			stage = type;
		}
		AccessPointReporter.create().setResourceKey("interestingdate")
				.setAccessPoint(52)
				.setAccessPointDesc("直播间-红娘视角-邀麦列表曝光")
				.setExtInt1(LiveType.currentType - 1)
				.setExtInt2(stage)
				.report();
	}

	@Override public void initData() {
		recyclerView.setOnLoadListener(new OnLoadListener() {
			@Override public void onRefresh() {
				presenter.loadUsers(type, gender);
			}

			@Override public void onLoadMore() {
				// Joins the ids of all loaded users with commas so the server can leave them out;
				// ids 12 and 34 give "12,34", and an empty list sends an empty string.
				StringBuffer buffer = new StringBuffer("");
				for (SofaUserEntity en : users) {
					buffer.append(en.userId);
					buffer.append(",");
				}
				String allShowEdges = "";
				if (buffer.length() != 0) {
					allShowEdges = buffer.substring(0, buffer.length() - 1);
				}
				presenter.loadUsersExcluding(type, allShowEdges, gender);
			}
		});
		// Only tabs 1 and 5 report exposure here, which also starts their first refresh; other
		// tabs start no refresh in this method.
		if (type == 1 || type == 5) {
			reportExposure();
		}
	}

	@Override public void initListeners() {
		recyclerView = (DragRecyclerView) findView(R.id.rv_list);
		emptyView = (TextView) findView(R.id.tv_empty);
	}

	@Override public int getLayoutId() {
		return R.layout.fragment_live_hn_sofa;
	}

	@Override public void onClick(View v) {

	}

	/**
	 * A full load replaces the whole list. It clears the selection and stops both loading
	 * indicators, then applies the invite limit and header count. Finally it shows either the
	 * users or a per-type empty message.
	 */
	@Override public void onSofaUsersLoaded(SofaUserListEntity entity) {
		firstLoad = false;
		adapter.clearSelection();
		recyclerView.stopRefresh();
		recyclerView.stopLoadMore();
		if (entity.inviteLimit != null) {
			adapter.setInviteLimit(entity.inviteLimit);
			if (inviteEvent != null) {
				inviteEvent.onInviteCooldown(entity.inviteLimit.coolSecs);
			}
		}
		adapter.setHeaderCount(entity.multipleNum);
		if (entity.userList == null || entity.userList.isEmpty()) {
			users.clear();
			adapter.resetSelectAll();
			adapter.notifyDataSetChanged();
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_xiangqin_list_empty, 0, 0);
			// Each listed type sets its own empty text; any other type keeps whatever text the
			// view already had.
			switch (type) {
			case 5:
				emptyView.setText(R.string.live_apply_empty);
				break;
			case 4:
				emptyView.setText(R.string.live_group_empty);
				break;
			case 3:
				emptyView.setText(R.string.live_resource_empty);
				break;
			case 1:
				emptyView.setText(R.string.live_room_in_empty);
				break;
			case 2:
				emptyView.setText(R.string.live_online_empty);
				break;
			}
		} else {
			users.clear();
			users.addAll(entity.userList);
			adapter.resetSelectAll();
			adapter.notifyDataSetChanged();
			emptyView.setVisibility(View.GONE);
		}
		// HnMatchManager gets the in-room and apply totals for the slot returned by
		// nextIndex(gender).
		if ((type == 1 || type == 5) && entity != null) {
			HnMatchManager.getInstance().setRose(entity.inRoomNum,
					HnMatchManager.getInstance().nextIndex(gender));
			HnMatchManager.getInstance().setCount(entity.applyNum,
					HnMatchManager.getInstance().nextIndex(gender));
		}
	}

	/**
	 * Appends a load-more page without clearing the selection or touching the empty view.
	 */
	@Override public void onSofaUserAdded(SofaUserListEntity entity) {
		recyclerView.stopRefresh();
		recyclerView.stopLoadMore();
		if (entity != null && entity.userList != null) {
			users.addAll(entity.userList);
		}
		adapter.notifyDataSetChanged();
	}

	@Override public void updateTip(String title, String message) {
		recyclerView.stopRefresh();
		recyclerView.stopLoadMore();
		if (!TextUtils.isEmpty(message)) {
			ToastUtils.showToast(getActivity(), message);
		}
		// Shows the network-error state only when nothing is loaded yet, so a failed refresh keeps
		// an existing list on screen.
		if (users.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_common_net_error, 0, 0);
			emptyView.setText(R.string.common_net_error);
		}
	}

	/**
	 * Used for load-more failures: stops the indicators and shows a toast for a non-empty message,
	 * but leaves the list and empty view as they were.
	 */
	@Override public void showDialog(String title, String message) {
		recyclerView.stopRefresh();
		recyclerView.stopLoadMore();
		if (!TextUtils.isEmpty(message)) {
			ToastUtils.showToast(getActivity(), message);
		}
	}

	/**
	 * Optional; when set, it receives coolSecs from each full load that carries an invite limit.
	 */
	public HnInviteEvent inviteEvent;

	public void setInviteEvent(HnInviteEvent inviteEvent) {
		this.inviteEvent = inviteEvent;
	}

	public interface HnInviteEvent {
		void onInviteCooldown(int seconds);
	}
}
