/*
 * Builds the item lists for the live room's more-actions popup and shows them as a drop-down. Each
 * builder returns a fresh ArrayList of MenuItem whose ids are what LiveMoreOperationListener
 * switches on. Ids 2, 3 and 5 are handled there, while 1, 4, 7, 8, 10 and 11 only do something if
 * a per-id listener was registered.
 */
package com.dalvebex.android.live.utils

import android.app.Activity
import android.view.View
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.manager.SwitchesManager
import com.dalvebex.android.common.widget.popup_menu.MenuItem
import com.dalvebex.android.common.widget.popup_menu.PopupMenu
import com.dalvebex.android.live.R
import kotlin.jvm.JvmStatic

/**
 *  直播间更多操作
 */
object LiveMoreOperation {

    /**
     * The same listener receives item clicks and, through LiveMoreOperationDismissListener, the
     * dismiss event; the menu is anchored below view.
     */
    @JvmStatic
    fun show(activity: Activity, view: View, menuItems: ArrayList<MenuItem>,
             listener: LiveMoreOperationListener) {
        val menu = PopupMenu.Builder(activity)
                .setData(menuItems)
                .setItemClickListener(listener)
                .build()
        menu.setOnDismissListener(LiveMoreOperationDismissListener(listener))
        menu.showAsDropDown(view)
    }

    /**
     * 更多默认数据
     */
    @JvmStatic
    fun buildDefaultMenu(): ArrayList<MenuItem> {
        // Delegates to buildMainMenu, so both return identical lists.
        return buildMainMenu();
    }

    /**
     * 视频直播的更多
     */
    @JvmStatic
    fun buildLiveMenuWithVideo(videoClosed: Boolean): ArrayList<MenuItem> {
        val context = BaseApplication.getAppContext()
        // The order here is the display order. The label for id 10 is fixed when the list is
        // built, so the list must be built again after the video state changes.
        val menuList = arrayListOf(
                MenuItem(2, context.getString(R.string.announcement)),
                MenuItem(7, context.getString(R.string.live_upload_avatar)),
                MenuItem(3, context.getString(R.string.hn_room_operation)),
                MenuItem(4, context.getString(R.string.hn_room_lock)),
                MenuItem(10, context.getString(if (videoClosed)
                    R.string.hn_open_video else R.string.hn_close_video)))
        return menuList
    }

    /**
     * HN直播的更多
     */
    @JvmStatic
    fun buildHnMenuWithVideo(videoClosed: Boolean): ArrayList<MenuItem> {
        val context = BaseApplication.getAppContext()
        return arrayListOf(
                MenuItem(3, context.getString(R.string.hn_room_operation)),
                MenuItem(4, context.getString(R.string.hn_room_lock)),
                MenuItem(10, context.getString(if (videoClosed)
                    R.string.hn_open_video else R.string.hn_close_video)))
    }

    /**
     * HN 有心愿时候
     */
    @JvmStatic
    fun buildHnMenuWithWish(hasWishGift: Boolean): java.util.ArrayList<MenuItem> {
        val context = BaseApplication.getAppContext()
        // Room operation always comes first; the wish-gift setting (id 8) is added only when
        // hasWishGift is true.
        val menuList = arrayListOf(
                MenuItem(3, context.getString(R.string.hn_room_operation)))
        if (hasWishGift) {
            menuList.add(MenuItem(8, context.getString(R.string.wish_gift_set)))
        }
        return menuList
    }

    /**
     * HN重启直播
     */
    @JvmStatic
    fun buildHnRestartMenu(): ArrayList<MenuItem> {
        val context = BaseApplication.getAppContext()
        // Restart uses id 11, the same id as in the main menu.
        val menuList = arrayListOf(
                MenuItem(3, context.getString(R.string.hn_room_operation)),
                MenuItem(11, context.getString(R.string.restart_app)))
        return menuList
    }

    @JvmStatic
    fun buildMainMenu(): ArrayList<MenuItem> {
        val context = BaseApplication.getAppContext()
        val menuList = arrayListOf(
                MenuItem(1, context.getString(R.string.change_live_type)),
                MenuItem(2, context.getString(R.string.announcement)),
                MenuItem(7, context.getString(R.string.live_upload_avatar)),
                MenuItem(3, context.getString(R.string.hn_room_operation)))
        // The wallet item (id 5) appears only when the room-bank switch is on. With it the list
        // has six items, otherwise five, and restart (id 11) is always last.
        if (SwitchesManager.getInstance().isShowRoomBankEnter) {
            menuList.add(MenuItem(5, context.getString(R.string.my_wallet)))
        }
        menuList.add(MenuItem(11, context.getString(R.string.restart_app)))
        return menuList
    }
}
