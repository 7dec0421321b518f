/*
 * Callback pair for a dialog's confirm and cancel actions.
 */
package com.dalvebex.android.mine.auth;

public interface LoverDialogClickListener {
    void onConfirm();

    void onCancel();
}
