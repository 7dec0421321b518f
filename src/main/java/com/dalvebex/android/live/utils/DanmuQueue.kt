/*
 * Queues danmu messages on the main looper and hands them to a DanmuLayout, but only while the
 * layout has a free seat. When a shown danmu ends, the layout calls onDanmuEnd, which triggers the
 * next pending item. release detaches the listener and drops the layout.
 */
package com.dalvebex.android.live.utils

import android.os.Looper
import android.view.View
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.live.danmaku.im.DanmuMsg
import com.dalvebex.android.live.widget.DanmuLayout
import com.talreren.gift.queue.ObjectQueue

class DanmuQueue(danmuLayout: DanmuLayout?) : ObjectQueue<DanmuMsg>(Looper.getMainLooper()), DanmuLayout.OnDanmuEndListener {

    private var danmuLayout: DanmuLayout? = danmuLayout

    init {
        // 按弹幕是否由当前用户发送排序
        setComparator { o1, o2 ->
            var score1 = 0
            var score2 = 0
            val userId = AccountManager.getInstance().userId
            if (userId == o1.fromUser.fromUserId) {
                score1++
            }
            if (userId == o2.fromUser.fromUserId) {
                score2++
            }

            // Messages from the current user score 1 and others score 0, so the user's own
            // messages compare greater than anyone else's; two messages from the same side compare
            // equal.
            score1.compareTo(score2)
        }
        danmuLayout?.mOnDanmuEndListener = this
    }

    override fun onExpired(item: DanmuMsg) {
    }

    override fun findExisting(item: DanmuMsg): DanmuMsg? {
        return null
    }

    override fun onDuplicate(existed: DanmuMsg) {
    }

    override fun replace(existed: DanmuMsg, item: DanmuMsg) {
    }

    override fun onDispatch(next: DanmuMsg) {
        danmuLayout?.addDanmu(next)
    }

    override fun canDispatch(next: DanmuMsg): Boolean {
        return danmuLayout?.hasFreeSeat() ?: false
    }

    /**
     * If items are pending, the finished view is hidden rather than removed before processNext;
     * otherwise it is removed from the layout.
     */
    override fun onDanmuEnd(danmuItemView: View) {
        if (hasPending()) {
            danmuItemView.visibility = View.GONE
            danmuItemView.clearAnimation()
            processNext()
        } else {
            danmuLayout?.removeDanmuView(danmuItemView)
        }
    }

    /**
     * After this, canDispatch returns false because the layout is null.
     */
    override fun release() {
        super.release()
        danmuLayout?.mOnDanmuEndListener = null
        danmuLayout = null
    }

}
