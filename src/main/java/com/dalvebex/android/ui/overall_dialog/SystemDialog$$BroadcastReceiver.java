/*
 * Relays the local "close_not_timely_dialog" broadcast to the owning SystemDialog, which closes
 * itself through closeDialog; other actions are ignored.
 */
package com.dalvebex.android.ui.overall_dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class SystemDialog$$BroadcastReceiver extends BroadcastReceiver {
    public SystemDialog dialog;
    public SystemDialog$$BroadcastReceiver(SystemDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("close_not_timely_dialog".equals(intent.getAction())) {
            dialog.closeDialog();
        }
    }
}
