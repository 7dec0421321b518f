/*
 * Forwards local broadcasts with the action pay_rose_success to the owning SendRedPacketDialog,
 * passing the intent extras to onChargeSuccess so the shown rose balance grows; any other action
 * is ignored.
 */
package com.dalvebex.android.live.red_packet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class SendRedPacketDialog$$BroadcastReceiver extends BroadcastReceiver {
    public SendRedPacketDialog dialog;

    public SendRedPacketDialog$$BroadcastReceiver(SendRedPacketDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 充值鲜花
        String action = intent.getAction();
        if ("pay_rose_success".equals(action)) {
            Bundle extras = intent.getExtras();
            dialog.onChargeSuccess(extras);
        }
    }
}
