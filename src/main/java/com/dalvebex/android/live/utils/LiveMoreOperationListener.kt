/*
 * Routes clicks from the more-actions menu. A listener registered for the item's id handles the
 * click; otherwise the built-in cases run, and every click is then reported. release drops the
 * activity, presenter and registered listeners, after which only the wallet case still acts.
 */
package com.dalvebex.android.live.utils

import android.util.SparseArray
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.framework.white_list.UrlKey
import com.dalvebex.android.common.framework.white_list.WhiteListManager
import com.dalvebex.android.common.listener.OnItemClickListener
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.LiveType
import com.dalvebex.android.common.web.h5.WebViewDialog
import com.dalvebex.android.common.widget.popup_menu.MenuItem
import com.dalvebex.android.live.hn_room.HnMatchPresenter
import com.dalvebex.android.live.hn_room.dialog.EditAnnouncementDialog

class LiveMoreOperationListener(var activity: FragmentActivity?,
                                var roomId: Long,
                                var hnMatchPresenter: HnMatchPresenter?) : OnItemClickListener<MenuItem> {

    private var listeners: SparseArray<OnItemClickListener<MenuItem>>? = null

    override fun onItemClick(v: View, item: MenuItem) {
        val itemListener = listeners?.get(item.id)
        // onItemClick returns Unit, so the elvis branch runs only when no listener is registered
        // for item.id.
        itemListener?.onItemClick(v, item) ?: handleItemClick(v, item)
        // 点击事件上报
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(223)
                .setAccessPointDesc("\u76f4\u64ad\u95f4\u66f4\u591a\u70b9\u51fb\u64cd\u4f5c")
                .setExtInt1(item.id)
                .setExtInt2(LiveType.currentType)
                .report()
    }

    /**
     * The array is created on first use, and registering the same id again replaces the earlier
     * listener.
     */
    fun putItemListener(id: Int, listener: OnItemClickListener<MenuItem>) {
        if (listeners == null) {
            listeners = SparseArray(1)
        }
        listeners?.put(id, listener)
    }

    fun release() {
        activity = null
        hnMatchPresenter = null
        listeners?.clear()
        listeners = null
    }

    private fun handleItemClick(view: View, item: MenuItem) {
        // Ids 2, 3 and 5 are the only built-in cases. Any other id without a registered listener
        // does nothing here but is still reported.
        when (item.id) {
            2 -> {// 公告
                activity?.let {
                    EditAnnouncementDialog.show(it, OnPublishListenerImpl(roomId, hnMatchPresenter))
                }
            }
            3 -> {// 房间操作
                activity?.let {
                    WebViewDialog(it).run {
                        // The room-operation page URL is looked up in the white list by key and
                        // shown in a web dialog at the bottom of the screen.
                        loadUrl(WhiteListManager.getUrl(UrlKey.Key.LIVE_OPERATION))
                        showAtBottom()
                    }
                }
            }
            5 -> {// 直播间内的我的钱包
                ActivitySwitchUtils.openBankWeb()
            }
        }
    }
}
