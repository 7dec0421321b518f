/*
 * Concrete overall dialog for a system entity. It inflates the system_dialog layout and fills an
 * avatar, name, title and content from the entity. Its go button opens the anchor's live room and
 * its cancel button rejects. While shown, it listens for the local close broadcast that the
 * manager sends when a newer dismissible dialog arrives in state 3, and that broadcast finishes it
 * with closeReason 3. The receiver is registered at the end of bindContent and removed in
 * onDestroy.
 */
package com.dalvebex.android.ui.overall_dialog;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.utils.ImageLoaderUtil;
import com.dalvebex.android.common.utils.PhotoUrlUtils;
import com.dalvebex.android.common.widget.GradientCircleImageView;
import com.dalvebex.android.entity.SystemOverallDialogEntity;
import com.dalvebex.android.R;
import com.talreren.base.util.DensityUtils;

import java.io.Serializable;

public class SystemDialog extends BaseOverallDialog<SystemOverallDialogEntity> {
    public SystemDialog$$BroadcastReceiver closeReceiver;
    public Context context;

    @Override
    public int getLayoutId() {
        return com.dalvebex.android.R.layout.system_dialog;
    }

    @Override
    public SystemOverallDialogEntity parseEntity(Serializable serializable) {
        // Any other serializable type yields null.
        if (serializable instanceof SystemOverallDialogEntity) {
            return (SystemOverallDialogEntity) serializable;
        } else {
            return null;
        }
    }

    @Override
    public void bindContent() {
        GradientCircleImageView avatarImg = (GradientCircleImageView) find(R.id.iv_avatar);
        TextView nameTv = (TextView) find(R.id.tv_name);
        TextView titleTv = (TextView) find(com.talreren.gift.R.id.tv_title);
        TextView contentTv = (TextView) find(R.id.tv_content);
        // Both sweep stops are the same white.
        int[] colors = new int[2];
        colors[0] = Color.parseColor("#ffffff");
        colors[1] = Color.parseColor("#ffffff");
        avatarImg.setSweepColors(colors);
        avatarImg.setDrawCircle(true);
        // The avatar URL is cropped to a centered square 100dp wide, converted to pixels for this
        // screen.
        String url = PhotoUrlUtils.cropSquareCentered(entity.avatarURL, DensityUtils.dp2px(this, 100.0F));
        ImageLoaderUtil.loadImageDefault(avatarImg, url, ImageLoaderUtil.getAvatarRes(entity.gender));
        nameTv.setText(entity.nickName);
        titleTv.setText(entity.title);
        contentTv.setText(entity.content);
        findViewById(R.id.btn_go).setOnClickListener(v -> {
            // Opens the anchor's live room with source 4, records acceptance, then closes.
            ActivitySwitchUtils.openLiveProvider(SystemDialog.this, entity.anchorId, entity.liveType, 4);
            onAccept();
            finish();
        });
        findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            onReject();
            finish();
        });
        // The receiver must exist before registerCloseReceiver, which registers whatever
        // closeReceiver holds.
        closeReceiver = new SystemDialog$$BroadcastReceiver(this);
        registerCloseReceiver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterCloseReceiver(this);
    }

    public void closeDialog() {
        // closeReason 3 marks a close triggered by the broadcast, and it is set before finish
        // runs.
        closeReason = 3;
        finish();
    }

    public final void registerCloseReceiver(Activity activity) {
        context = activity;

        if (context == null) {
            return;
        }

        IntentFilter filter = new IntentFilter();

        filter.addAction("close_not_timely_dialog");

        LocalBroadcastManager.getInstance(context).registerReceiver(closeReceiver, filter);
    }

    public final void unregisterCloseReceiver(Object target) {
        // context is null only when registration never ran, in which case just the field is
        // cleared.
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(closeReceiver);
        }
        closeReceiver = null;
    }

}
