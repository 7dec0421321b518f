/*
 * Shows the user's blacklist: it finds the list and empty-state views, wires a BlackListAdapter to
 * the RecyclerView, then requests the blacklist and fills the adapter. The empty view becomes
 * visible when the fetched data is null or has no users, or later when the adapter reports that
 * its last user was removed. findViews must run before bindListener, which uses recyclerView and
 * emptyView. bindListener must run before initViewData, whose callback uses the adapter.
 */
package com.dalvebex.android.mine.setting;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.common.framework.BaseWhiteTitleActivity;
import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.mine.R;
import com.dalvebex.android.mine.setting.entity.BlackListUsers;
import com.dalvebex.android.mine.setting.service.BlacklistService;
import com.talreren.network.ZANetwork;

/**
 * 黑名单列表页面
 */

public class BlacklistActivity extends BaseWhiteTitleActivity {

  private RecyclerView recyclerView;
  private BlackListAdapter adapter;
  private View emptyView;

  @Override public void bindListener() {
    adapter = new BlackListAdapter();
    // Shows the empty state once the adapter's last row is undone; nothing here ever hides it
    // again.
    adapter.setListener(() -> emptyView.setVisibility(View.VISIBLE));
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
  }

  @Override public void findViews() {
    recyclerView = find(R.id.rv_black_list);
    emptyView = find(R.id.none_blacklist);
  }

  @Override public int getLayoutId() {
    return R.layout.activity_black_list;
  }

  @Override public void init() {
    super.init();
    showTitleBarBottomLine();
    setTitle(R.string.blacklist_manage);
  }

  @Override public void initViewData() {
    ZANetwork.getRequestManager().request(ZANetwork.createService(BlacklistService.class).getBlacklist())
        .callback(new ZANetworkCallback<ZAResponse<BlackListUsers>>() {
          @Override public void onSuccess(@NonNull ZAResponse<BlackListUsers> bean) {
            BlackListUsers blacklist = bean.data;

            // The exposure is reported on every successful load before the result is checked, so
            // empty blacklists are counted too.
            AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(215)
                .setAccessPointDesc("拉黑-黑名单管理—页面曝光")
                .report();

            // Rows appear only when the response carries at least one user; a null body or empty
            // list shows the empty view instead.
            if (blacklist != null && blacklist.users.size() > 0) {
              // The adapter keeps this same list and removes undone users from it directly.
              adapter.setItems(blacklist.users);
              adapter.notifyDataSetChanged();
            } else {
              emptyView.setVisibility(View.VISIBLE);
            }
          }

          // Both overrides only defer to ZANetworkCallback, so failures get its default handling.
          @Override public void onError(Throwable e) {
            super.onError(e);
          }

          @Override public void showErrorMessage(String errorCode, String errorMessage) {
            super.showErrorMessage(errorCode, errorMessage);
          }
        });
  }
}
