/*
 * Local broadcast receiver that forwards upload results to CropAvatarActivity: for the
 * upload_img_2_server_result action it passes the intent's extras to uploadImg2ServerResult and
 * ignores any other action.
 */
package com.dalvebex.android.common.media_manager.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class CropAvatarActivity$$BroadcastReceiver extends BroadcastReceiver {
    public CropAvatarActivity activity;

    public CropAvatarActivity$$BroadcastReceiver(CropAvatarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("upload_img_2_server_result".equals(intent.getAction())) {
            activity.uploadImg2ServerResult(intent.getExtras());
        }
    }
}
