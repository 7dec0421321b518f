/*
 * Header callback for RoomActivity that hands every HeaderCallback member to the activity's
 * HnHeaderCallback, except tab selection. Selecting tab 1 shows a join-group confirmation that
 * names the room's group. Cancel only dismisses; confirm calls joinGroupChat and then dismisses.
 */
package com.dalvebex.android.live.room

import android.content.DialogInterface
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.utils.DialogConfig
import com.dalvebex.android.common.utils.ZADialogUtils
import com.dalvebex.android.live.LiveConfigManager
import com.dalvebex.android.live.R
import com.dalvebex.android.live.header.HeaderCallback

class RoomHeaderCallback(private val activity: RoomActivity) : HeaderCallback by activity.HnHeaderCallback() {
    override fun onHeaderTabSelected(position: Int) {
        if (position == 1) {
            // The dialog shows a sub line with the join-group cost only when the live user's
            // gender is 0; otherwise the sub text is empty.
            val joinGroupSubStr = if (LiveConfigManager.getLiveUser().gender == 0) {
                activity.getString(R.string.pay_some_rose, AccountManager.getInstance().joinGroupCost)
            } else {
                ""
            }

            val groupName = activity.roomInfo.groupName
            ZADialogUtils.createDialog(DialogConfig(activity, "", activity.getString(R.string.are_u_joining_the_group, groupName),
                activity.getString(R.string.cancel), "", activity.getString(R.string.join_group_long), joinGroupSubStr, DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() },
                DialogInterface.OnClickListener { dialog, _ ->
                    activity.joinGroupChat()
                    dialog.dismiss()
                }, null))
                .show()
        }
    }
}
