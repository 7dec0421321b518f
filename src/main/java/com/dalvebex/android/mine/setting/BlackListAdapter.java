/*
 * Lists blocked users in a RecyclerView and lets each one be taken off the blacklist. Each row
 * shows avatar and nickname; tapping the row opens that user's profile, and tapping the undo
 * button sends an undo request through BlacklistService. Only after that request succeeds is the
 * user removed from the items list and every row redrawn. If nothing remains, the
 * BlackListListener is told, and then an access point is reported. setItems does not refresh by
 * itself, so the caller must notify after it.
 */
package com.dalvebex.android.mine.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.ImageLoaderUtil;
import com.dalvebex.android.mine.R;
import com.dalvebex.android.mine.setting.entity.BlackListUsers;
import com.dalvebex.android.mine.setting.service.BlacklistService;
import com.talreren.base.util.ToastUtils;
import com.talreren.network.ZANetwork;

import java.util.List;

/**
 * 黑名单列表视图适配器
 */

public class BlackListAdapter extends RecyclerView.Adapter {

  /**
   * Kept by reference and shrunk in place on each successful undo, so the list given to setItems
   * must support remove.
   */
  private List<BlackListUsers.BlackListUser> items;
  /**
   * Optional; while it is null, nobody is told when the list empties.
   */
  private BlackListListener listener;

  /**
   * Only swaps the reference; rows change only after the caller calls notifyDataSetChanged.
   */
  public void setItems(List<BlackListUsers.BlackListUser> items) {
    this.items = items;
  }

  @NonNull @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new BlackUserItemHolder(
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blacklist_layout, parent, false));
  }

  public void setListener(BlackListListener listener) {
    this.listener = listener;
  }

  @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder only ever creates BlackUserItemHolder.
    BlackUserItemHolder h = (BlackUserItemHolder) holder;
    BlackListUsers.BlackListUser item = items.get(position);
    ImageLoaderUtil.loadAvatar(h.avatar, item.avatarURL);
    h.nickname.setText(item.nickname);
    // The click captures this row's item object, not its position, so the right user is removed
    // even if rows shift before the response arrives.
    h.undoButton.setOnClickListener(v -> {
      ZANetwork.getRequestManager().request(ZANetwork.createService(BlacklistService.class).undoBlackList(item.userId))
          .callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
            @Override public void onSuccess(@NonNull ZAResponse<ZAResponse.Data> bean) {
              ToastUtils.showToast(BaseApplication.getAppContext(), R.string.undo_blacklist_success);
              items.remove(item);
              notifyDataSetChanged();
              // Checked after the removal, so undoing the last remaining user (one item becomes
              // zero) triggers the empty callback.
              if (items.size() == 0) {
                if (listener != null) {
                  listener.onBlackListEmpty();
                }
              }

              // Reported only on a successful undo, after the row has been removed.
              AccessPointReporter.create()
                  .setResourceKey("interestingdate")
                  .setAccessPoint(216)
                  .setAccessPointDesc("拉黑-黑名单管理—“移除黑名单”点击")
                  .report();
            }

          });
    });
    h.itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ActivitySwitchUtils.openOtherProfileSimple(item.userId, item.userSid, 18);
      }
    });
  }

  @Override public int getItemCount() {
    // Before setItems is called the list is null, which counts as zero rows.
    return items == null ? 0 : items.size();
  }

  /**
   * Holds the avatar, nickname and undo button looked up once per inflated row.
   */
  public static class BlackUserItemHolder extends RecyclerView.ViewHolder {
    ImageView avatar;
    TextView nickname, undoButton;

    public BlackUserItemHolder(@NonNull View itemView) {
      super(itemView);
      avatar = (ImageView) itemView.findViewById(R.id.iv_black_user_avatar);
      nickname = (TextView) itemView.findViewById(R.id.black_user_nickname);
      undoButton = (TextView) itemView.findViewById(R.id.undo_black_list);
    }
  }

  /**
   * Lets the host react when the last listed user has been removed.
   */
  public interface BlackListListener {
    void onBlackListEmpty();
  }
}
