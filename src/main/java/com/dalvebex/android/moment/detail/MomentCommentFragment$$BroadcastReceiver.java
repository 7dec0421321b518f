/*
 * Local broadcast receiver bound to one MomentCommentFragment. For the comment-sync action it
 * hands the intent's extras to syncComment. It ignores all other actions.
 */
package com.dalvebex.android.moment.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class MomentCommentFragment$$BroadcastReceiver extends BroadcastReceiver {

  private MomentCommentFragment fragment;

  public MomentCommentFragment$$BroadcastReceiver(MomentCommentFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if ("moment_sync_comment_data".equals(intent.getAction())) {
      fragment.syncComment(intent.getExtras());
    }
  }
}
