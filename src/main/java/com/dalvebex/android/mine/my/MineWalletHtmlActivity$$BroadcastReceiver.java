/*
 * Forwards a matching local broadcast to the wallet activity it was built with, which creates,
 * registers and unregisters it.
 */
package com.dalvebex.android.mine.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts WeChat binding when the H5 page requests it.
 */
public final class MineWalletHtmlActivity$$BroadcastReceiver extends BroadcastReceiver {
  /**
   * Set in the constructor; onReceive calls into it on each matching broadcast.
   */
  public MineWalletHtmlActivity activity;

  public MineWalletHtmlActivity$$BroadcastReceiver(MineWalletHtmlActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // The action string must equal the one the activity adds to its IntentFilter.
    if ("h5_wechat_bind".equals(intent.getAction())) {
      activity.bindWechat();
    }
  }
}
