/*
 * Relays four local broadcast actions to the activity's refreshTaskCenter; since an intent has a
 * single action, each delivery causes at most one refresh.
 */
package com.dalvebex.android.common.web.h5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class BaseHtmlActivity$$BroadcastReceiver extends BroadcastReceiver {
  /**
   * Set when init creates this receiver; the activity's registerReceiver registers it for exactly
   * these four actions, and unregisterReceiver drops the activity's reference to it.
   */
  public BaseHtmlActivity activity;

  public BaseHtmlActivity$$BroadcastReceiver(BaseHtmlActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if("profile_changed".equals(intent.getAction())) {
      activity.refreshTaskCenter() ;
    }
    if("upload_img_2_server_result".equals(intent.getAction())) {
      activity.refreshTaskCenter() ;
    }
    if("video_auth_upload_success".equals(intent.getAction())) {
      activity.refreshTaskCenter() ;
    }
    if("refresh_task_center".equals(intent.getAction())) {
      activity.refreshTaskCenter() ;
    }
  }
}
