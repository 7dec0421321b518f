/*
 * Callback with two events: dismissal and confirmation.
 */
package com.dalvebex.android.live.hn_room.dialog.anti_hook;

public interface AntiHookDialogListener {
    void onDismiss();

    void confirm();
}
