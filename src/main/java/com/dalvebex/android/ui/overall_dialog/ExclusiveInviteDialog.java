package com.dalvebex.android.ui.overall_dialog;

import android.widget.TextView;

import com.dalvebex.android.R;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.entity.ExclusiveInviteOverallDialogEntity;

import java.io.Serializable;

/**
 * The invitation to an exclusive date (styles other than 2 and 3): the message, reject, and accept,
 * which opens the anchor's room.
 */
public class ExclusiveInviteDialog extends BaseOverallDialog<ExclusiveInviteOverallDialogEntity> {

    @Override
    public int getLayoutId() {
        return R.layout.exclusive_invite_dialog;
    }

    @Override
    public ExclusiveInviteOverallDialogEntity parseEntity(Serializable overallData) {
        return overallData instanceof ExclusiveInviteOverallDialogEntity ? (ExclusiveInviteOverallDialogEntity) overallData : null;
    }

    @Override
    public void bindContent() {
        if (entity == null) {
            return;
        }
        ((TextView) find(R.id.tv_content)).setText(entity.msg);
        find(R.id.btn_cancel).setOnClickListener(v -> {
            onReject();
            finish();
        });
        find(R.id.btn_join).setOnClickListener(v -> {
            onAccept();
            finish();
            ActivitySwitchUtils.openLiveProvider(this, entity.anchorId, entity.liveType, 5);
        });
    }
}
