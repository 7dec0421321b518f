/*
 * Turns a loaded profile into a shown LightenDialog by storing it as the "user" argument,
 * attaching the listener and showing the dialog on the top activity. When started with userId 0,
 * the loaded user must still be in the audience list, or nothing is shown.
 */
package com.dalvebex.android.live.hn_room.dialog.lighten

import android.os.Bundle
import com.dalvebex.android.common.view.CommonViewAdapter
import com.dalvebex.android.live.entity.LiveUserObject
import com.dalvebex.android.live.hn_room.HnBaseActivity
import com.dalvebex.android.live.utils.MirUserManager
import com.talreren.base.ActivityManager

class LightenDialogStartCallback constructor(
    private val userId: Long,
    private val listener: LightenDialogClickListener?
) : CommonViewAdapter<LiveUserObject>() {
    override fun onDataLoaded(data: LiveUserObject) {
        if (userId == 0L) {
            if (MirUserManager.getAudienceList().firstOrNull { it.userId == data.userId } == null) return
        }
        val dialog = LightenDialog()
        val bundle = Bundle()
        bundle.putSerializable("user", data)
        dialog.arguments = bundle
        dialog.setListener(listener)
        val activity = ActivityManager.getInstance().topActivity
        // Nothing is shown unless the top activity is an HnBaseActivity.
        if (activity is HnBaseActivity) {
            dialog.show(activity.supportFragmentManager)
        }
    }

}
