/*
 * Handles taps on the shortcut entrance window for a RoomActivity. Unless LiveVideoUtils blocks
 * the tap because the user is living, each tap sets the activity source to 24, routes by the
 * entrance's live type, then reports click statistics. Type 1 switches within the current room
 * pager. Types 2 and 9 go through the private-room entry dialog. Any other type closes this room
 * and enters a new one. When the window reaches its limit, the shortcut is shown on the room view.
 */
package com.dalvebex.android.live.room

import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.live.R
import com.dalvebex.android.live.dialog.ShortcutEntranceWindow
import com.dalvebex.android.live.entity.LiveInitBaseInfoEntity
import com.dalvebex.android.live.entity.Room
import com.dalvebex.android.live.entity.ShortcutEntranceData
import com.dalvebex.android.live.room.widget.RoomViewPager
import com.dalvebex.android.live.utils.LiveVideoUtils
import com.talreren.log.LogUtils

class RoomShortcutCallback(private val activity: RoomActivity) : ShortcutEntranceWindow.ShortcutCallback {
    override fun onEntranceClick(entrance: ShortcutEntranceData.ShortcutEntrance, position: Int, shortcutClickSource: Int) {
        // A blocked tap returns here, so neither navigation nor statistics happen.
        if (LiveVideoUtils.blockIfLiving()) {
            return
        }
        // Set before branching because both the private dialog and the new-room entry pass
        // activity.source.
        activity.source = 24
        when (entrance.liveType) {
            1 -> {
                activity.shortcutWindow?.updateVisibility(false, shortcutClickSource)
                // The callback writes whatever index it receives into activity.currentPosition.
                // The returned flag tells whether a room was added.
                val isAdd =
                    activity.mViewModel.upsertRoom(Room().apply {
                        anchorId = entrance.anchorId
                        channel = entrance.channel
                        channelKey = entrance.channelKey
                        liveType = entrance.liveType
                        chatRoomId = entrance.chatRoomId.toLong()
                        sdkType = entrance.sdkType
                    },
                        activity.currentPosition) {
                        activity.currentPosition = it
                    }
                LogUtils.error("pos: ${activity.currentPosition}, isAdd: $isAdd")

                // When the room was not added, the pager jumps to activity.currentPosition without
                // animation.
                if (!isAdd) {
                    activity.findViewById<RoomViewPager>(R.id.view_pager).setCurrentItem(activity.currentPosition, false)
                }
            }
            2, 9 -> {
                LiveVideoUtils.showEnterPrivateDialog(activity, entrance.anchorId, entrance.liveType, activity.source)
            }
            else -> {
                activity.shortcutWindow?.updateVisibility(false, shortcutClickSource) // 隐藏快捷入口窗口
                // The current room closes before the new one is entered, and the new one is built
                // from the entrance's channel, key, live type and SDK type.
                activity.closeRoom()
                val liveInitId = LiveInitBaseInfoEntity()
                liveInitId.channel = entrance.channel
                liveInitId.channelKey = entrance.channelKey
                liveInitId.liveType = entrance.liveType
                liveInitId.sdkType = entrance.sdkType
                LiveVideoUtils.enterLiveRoomWithInfo(activity, entrance.anchorId, liveInitId, activity.source)
            }
        }

        // Sent for every tap that was not blocked. ext1 is the tapped anchor and ext2 is the
        // current room's anchor.
        AccessPointReporter.create().setResourceKey("interestingdate")
            .setAccessPoint(137)
            .setAccessPointDesc("直播间快捷入口点击人数/次数")
            .setExtString1(entrance.anchorId.toString())
            .setExtString2(activity.anchorId.toString())
            .report()

        // Source 1 marks taps made after pressing the back key, so these also report to access
        // point 139.
        if (shortcutClickSource == 1) {
            AccessPointReporter.create().setResourceKey("interestingdate")
                .setAccessPoint(139)
                .setAccessPointDesc("直播间内点击物理返回键后点击" + "直播间快捷入口人数/次数")
                .setExtString1(entrance.anchorId.toString())
                .setExtString2(activity.anchorId.toString())
                .report()
        }
    }

    /**
     * The room view may be null, and in that case nothing is shown.
     */
    override fun onLimitReached() {
        activity.getRoomView()?.showShotCut()
    }
}
