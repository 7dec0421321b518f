/*
 * Keeps a moment list in step with app-wide local broadcasts. After register, the receiver
 * forwards each event to a handler here, which deep-copies the list last given to setDataList,
 * edits the copy and hands it to callback. The handlers never change the stored list, so the owner
 * has to pass the updated list back through setDataList for later events to build on it.
 * unregister removes the receiver from the context saved at register time.
 */
package com.dalvebex.android.moment

import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.moment.entity.MomentFullEntity

class MomentListBroadcastManager(private val listType: Int, private val callback: ((dataList: ArrayList<MomentFullEntity>) -> Unit)) {
    private var receiver: MomentListBroadcastReceiver? = null
    private var context: Context? = null
    private val gson = Gson()
    /**
     * Empty until setDataList is called; while it is empty, every handler returns without calling
     * callback.
     */
    private var dataList: ArrayList<MomentFullEntity> = ArrayList()


    fun register(context: Context?) {
        receiver = MomentListBroadcastReceiver(this)
        registerReceiver(context, this)
    }

    fun unregister() {
        unregisterReceiver(this)
    }

    fun onDeleteFriendSuccessResult(bundle: Bundle?) {
        // List types 4 and 5 ignore friend deletion.
        if (listType == 5 || listType == 4) {
            return
        }
        val copyDataList = copyDataList()
        bundle ?: return
        copyDataList ?: return
        if (copyDataList.isEmpty()) {
            return
        }
        // List type 2 drops every moment by that member; walking indices from the end keeps
        // removeAt from shifting entries not yet visited.
        if (listType == 2) {
            for (i in copyDataList.size - 1 downTo 0) {
                // Bundle.getLong returns 0 when user_id is missing, so such a broadcast only
                // matches moments whose memberID is 0.
                if (copyDataList[i].memberID == bundle.getLong("user_id")) {
                    copyDataList.removeAt(i)
                }
            }
        } else {
            copyDataList.forEach {
                if (it.memberID == bundle.getLong("user_id")) {
                    // Other lists keep the moments and set btFlag to 3 when the author's gender
                    // equals the signed-in account's gender, otherwise to 1.
                    it.btFlag = if (it.gender == AccountManager.getInstance().gender) 3 else 1
                }
            }
        }
        callback.invoke(copyDataList)
    }

    fun onLiveEndResult(bundle: Bundle?) {
        val copyDataList = copyDataList()
        bundle ?: return
        copyDataList ?: return
        if (copyDataList.isEmpty()) {
            return
        }
        val userId = bundle.getLong("user_id", 0)
        // A missing user_id reads as 0 and ends handling without a callback.
        if (userId == 0L) {
            return
        }
        copyDataList.forEach {
            if (it.anchorId == userId) {
                // Every moment by the anchor whose live ended gets anchorId 0.
                it.anchorId = 0
            }
        }
        callback.invoke(copyDataList)
    }

    fun onShowMessageButton(bundle: Bundle?) {
        // Type 4 lists ignore all three actions the receiver routes here.
        if (listType == 4) {
            return
        }
        val copyDataList = copyDataList()
        bundle ?: return
        copyDataList ?: return
        if (copyDataList.isEmpty()) {
            return
        }
        copyDataList.forEach {
            if (it.memberID == bundle.getLong("user_id")) {
                // Every moment by that member gets btFlag 2.
                it.btFlag = 2
            }
        }
        callback.invoke(copyDataList)
    }

    /**
     * 同步动态评论数
     */
    fun onSyncMomentComment(bundle: Bundle?) {
        val copyDataList = copyDataList()
        bundle ?: return
        copyDataList ?: return
        if (copyDataList.isEmpty()) {
            return
        }
        // Only the first moment with a matching ID is updated; the callback still fires with an
        // unchanged copy when none matches.
        for (it in copyDataList) {
            if (it.momentID == bundle.getLong("moment_moment_id")) {
                it.commentCount = bundle.getInt("moment_comment_count")
                break
            }
        }
        callback.invoke(copyDataList)
    }

    /**
     * 同步动态点赞信息
     */
    fun onSyncMomentPraise(bundle: Bundle?) {
        val copyDataList = copyDataList()
        bundle ?: return
        copyDataList ?: return
        if (copyDataList.isEmpty()) {
            return
        }
        // As with comments, only the first matching moment is updated, and the callback fires even
        // without a match.
        for (it in copyDataList) {
            if (it.momentID == bundle.getLong("moment_moment_id")) {
                it.hasPraised = bundle.getBoolean("moment_has_praise")
                it.praiseCount = bundle.getInt("moment_praise_count")
                break
            }
        }
        callback.invoke(copyDataList)
    }

    fun setDataList(dataList: ArrayList<MomentFullEntity>) {
        this.dataList = dataList
    }

    /**
     * Round-trips the list through Gson JSON to get new entity objects, so edits made in the
     * handlers never reach the list held here or the caller's list; returns null for an empty
     * list.
     */
    private fun copyDataList(): ArrayList<MomentFullEntity>? {
        if (dataList.isEmpty()) {
            return null
        }
        val toJson = gson.toJson(dataList)
        return gson.fromJson<ArrayList<MomentFullEntity>>(
            toJson,
            object : TypeToken<ArrayList<MomentFullEntity>>() {}.type
        )
    }

    /**
     * 注册列表同步相关的本地广播
     */
    private fun registerReceiver(context: Context?, target: Any) {
        // The context is kept for unregisterReceiver; with a null context nothing is registered.
        this.context = context
        val currentContext = this.context ?: return
        val filter = IntentFilter()
        filter.addAction("become_friend")
        filter.addAction("delete_friend_success")
        filter.addAction("moment_sync_comment_count")
        filter.addAction("like_personal_success")
        filter.addAction("apply_friend_and_send_gift")
        filter.addAction("moment_sync_praise")
        filter.addAction("live_ended")
        receiver?.let {
            LocalBroadcastManager.getInstance(currentContext).registerReceiver(it, filter)
        }
    }

    private fun unregisterReceiver(target: Any) {
        val currentContext = context
        val currentReceiver = receiver
        if (currentContext != null && currentReceiver != null) {
            LocalBroadcastManager.getInstance(currentContext).unregisterReceiver(currentReceiver)
        }
        // Clearing receiver means a repeated unregister finds nothing to remove.
        receiver = null
    }
}
