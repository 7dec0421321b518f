/*
 * Single confirm callback, passed non-null to IAppProvider.showUserInfoProtectedDialog.
 */
package com.dalvebex.android.common.listener;

public interface UserInfoProtectedDialogListener {

    void onConfirm();
}
