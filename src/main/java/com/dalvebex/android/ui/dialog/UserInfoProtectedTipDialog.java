package com.dalvebex.android.ui.dialog;

import android.content.Context;

import com.dalvebex.android.R;
import com.dalvebex.android.common.listener.UserInfoProtectedDialogListener;
import com.dalvebex.android.common.utils.AccountTool;
import com.dalvebex.android.common.widget.base.BaseDialogWindow;

/**
 * Tells the user once that their personal data is protected; confirming records that the tip was
 * seen and calls the listener.
 */
public class UserInfoProtectedTipDialog extends BaseDialogWindow {

    public UserInfoProtectedDialogListener listener;

    public UserInfoProtectedTipDialog(Context context) {
        super(context);
    }

    public void setListener(UserInfoProtectedDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_user_info_protected_tip;
    }

    @Override
    public void initViews() {
        setCancelable(false);
        findView(R.id.tv_confirm).setOnClickListener(v -> {
            AccountTool.setUserInfoProtectedTip(true);
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
    }
}
