/*
 * Dialog click handler that dismisses the dialog, sets the shared MineBaseSource photo count to 3,
 * then opens the avatar upload screen.
 */
package com.dalvebex.android.live.room

import android.content.DialogInterface
import com.dalvebex.android.common.constants.MineBaseSource
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils

object CustomMsgDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        MineBaseSource.photoCount = 3
        ActivitySwitchUtils.openUploadAvatar(true)
    }
}
