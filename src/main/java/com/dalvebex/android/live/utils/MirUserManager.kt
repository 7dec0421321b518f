/*
 * Keeps one process-wide list of mic-order users plus the anchor user, with every access
 * synchronized on the object. The anchor is also stored in the list, so audience queries filter
 * out isAnchor entries. Lookups by object (contains, indexOf) rely on LiveUser equality, while
 * lookups by id compare userId.
 */
package com.dalvebex.android.live.utils

import com.dalvebex.android.live.entity.LiveUser
import com.dalvebex.android.live.live_views.entity.Seat
import com.talreren.base.util.ZAArray
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 麦序用户数据管理
 */
object MirUserManager {

    // 数据持有
    private val users = CopyOnWriteArrayList<LiveUser>()

    // 主播用户信息
    private var currentUser: LiveUser = LiveUser()

    /**
     * 重置麦序用户数据
     */
    @JvmStatic
    @Synchronized
    fun reset() {
        // Setting a blank user first adds it to the list, and the clear that follows removes it,
        // leaving the list empty.
        setCurrentUser(LiveUser())
        users.clear()
    }

    @JvmStatic
    @Synchronized
    fun getCurrentUser(): LiveUser {
        return currentUser
    }

    /**
     * 返回所有的观众id
     */
    @JvmStatic
    @Synchronized
    fun getAudienceIds(): ZAArray<Long> {
        val audienceIds = ZAArray<Long>()
        users.filterNot { it.isAnchor }.mapTo(audienceIds) { it.userId }
        return audienceIds
    }

    /**
     * 返回所有麦序用户
     */
    @JvmStatic
    @Synchronized
    fun getUsers(): CopyOnWriteArrayList<LiveUser> {
        // Returns the stored list itself, not a copy, so changes made by callers act on it
        // directly.
        return users
    }

    /**
     * 拿到第一个观众
     */
    @JvmStatic
    @Synchronized
    fun getFirstAudience(): LiveUser {
        return users.firstOrNull { !it.isAnchor } ?: LiveUser()
    }

    @JvmStatic
    @Synchronized
    fun getAudienceList(): ZAArray<LiveUser> {
        // 将users转换成观众数组
        val audiences = ZAArray<LiveUser>()
        val temp = users.filterNot { it.isAnchor }
        audiences.addAll(temp)
        return audiences
    }

    @JvmStatic
    @Synchronized
    fun setCurrentUser(value: LiveUser) {
        currentUser = value

        if (!users.contains(value)) {
            users.add(value)
        }
    }

    @JvmStatic
    @Synchronized
    fun setUsers(list: List<LiveUser>?) {
        // A null or empty list leaves the current users in place rather than clearing them.
        if (list.isNullOrEmpty()) return

        users.clear()
        users.addAll(list)

        // Each anchor found becomes the current user, so with several anchors the last one wins;
        // they are already in the list, so none is added twice.
        for (element in list) {
            if (element.isAnchor) {
                setCurrentUser(element)
            }
        }
    }

    /**
     * 查找用户
     */
    @JvmStatic
    @Synchronized
    fun findUser(userId: Long): LiveUser? {
        return users.firstOrNull { it.userId == userId }
    }

    /**
     * 删除用户
     */
    @JvmStatic
    @Synchronized
    fun removeMirUsers(uid: Long) {
        users.removeAll { it.userId == uid }
    }

    /**
     * 是否包含用户
     */
    @JvmStatic
    @Synchronized
    fun containsUser(userId: Long): Boolean {
        return users.firstOrNull { it.userId == userId } != null
    }

    @JvmStatic
    @Synchronized
    fun replaceUser(user: LiveUser?) {
        if (user == null) return
        // The stored element equal to user is swapped for the given instance; unknown users are
        // ignored, not added.
        val index = users.indexOf(user)
        if (index < 0) return
        users[index] = user
    }

    /**
     * 添加或更新用户
     */
    @JvmStatic
    @Synchronized
    fun addOrUpdateUser(user: LiveUser?) {
        user ?: return
        if (users.contains(user)) {
            // Only checkingAvatarURL is copied onto the existing entry; the new user's other
            // fields are dropped.
            users.firstOrNull { it == user }?.let {
                it.checkingAvatarURL = user.checkingAvatarURL
            }
        } else {
            users.add(user)
        }

    }

    /**
     * 根据麦位信息保留麦序用户
     */
    @JvmStatic
    @Synchronized
    fun updateMirUsers(seats: ZAArray<Seat>?) {
        // 麦位信息或用户为空时不处理
        if (seats.isNullOrEmpty()) return
        // With no seats nothing is removed; otherwise users 1, 2, 3 with seat uids 2 and 3 leave
        // users 2 and 3.
        if (users.isEmpty()) return
        // 遍历麦位信息获取ids
        val seatIds = seats.mapTo(ArrayList()) { it.uid }
        // 只保留出现在麦位信息中的用户
        users.retainAll { seatIds.contains(it.userId) }
    }

}
