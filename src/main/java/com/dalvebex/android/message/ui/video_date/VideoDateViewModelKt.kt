/*
 * Stores the video-date page's state in per-user preferences. Each key is a fixed prefix followed
 * by the current account's userId, so every account keeps its own cached ids, seen ids, last seen
 * id, last fetch time and swipe-guide flag. Reads return an empty string or 0 when nothing is
 * stored.
 */
@file:JvmName("VideoDateViewModelKt")

package com.dalvebex.android.message.ui.video_date

import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.manager.AccountManager
import com.talreren.base.util.PreferenceUtil

/**
 * Comma-joined ids from the last non-empty id reply; blank makes shouldRefreshIds true.
 */
private const val VIDEO_DATE_IDS = "video_date_ids"
private const val VIDEO_DATE_LAST_SEEN_ID = "video_date_last_seen_id"
private const val VIDEO_DATE_SEEN_IDS = "video_date_seen_ids"
private const val VIDEO_DATE_LAST_GET_IDS_TIME = "video_date_last_get_ids_time"
/**
 * Not private because VideoDateViewModel builds the swipe-guide key itself.
 */
const val VIDEO_DATE_SWIPE_GUIDE = "video_date_swipe_guide"
internal fun writeVideoIds(ids: String) {
    PreferenceUtil.put(
        BaseApplication.getAppContext(),
        "${VIDEO_DATE_IDS}${AccountManager.getInstance().userId}", ids
    )
}

internal fun writeLastSeenId(lastSeenId: Long) {
    PreferenceUtil.put(
        BaseApplication.getAppContext(),
        "${VIDEO_DATE_LAST_SEEN_ID}${AccountManager.getInstance().userId}", lastSeenId
    )
}

internal fun readVideoIds(): String {
    return PreferenceUtil.getString(
        BaseApplication.getAppContext(),
        "${VIDEO_DATE_IDS}${AccountManager.getInstance().userId}", ""
    )
}

internal fun writeSeenIds(ids: String) {
    PreferenceUtil.put(
        BaseApplication.getAppContext(),
        "${VIDEO_DATE_SEEN_IDS}${AccountManager.getInstance().userId}", ids
    )
}

/**
 * Returns 0 when unset, the same value requestVideoIds stores on reset.
 */
internal fun readLastSeenId(): Long {
    return PreferenceUtil.getLong(
        BaseApplication.getAppContext(),
        "${VIDEO_DATE_LAST_SEEN_ID}${AccountManager.getInstance().userId}", 0L
    )
}

internal fun readSeenIds(): String {
    return PreferenceUtil.getString(
        BaseApplication.getAppContext(),
        "${VIDEO_DATE_SEEN_IDS}${AccountManager.getInstance().userId}", ""
    )
}

/**
 * Stores the current time in milliseconds, which shouldRefreshIds compares by calendar day.
 */
internal fun saveLastGetIdsTime() {
    PreferenceUtil.put(
        BaseApplication.getAppContext(),
        "${VIDEO_DATE_LAST_GET_IDS_TIME}${AccountManager.getInstance().userId}",
        System.currentTimeMillis()
    )
}

fun readLastGetIdsTime(): Long {
    return PreferenceUtil.getLong(
        BaseApplication.getAppContext(),
        "${VIDEO_DATE_LAST_GET_IDS_TIME}${AccountManager.getInstance().userId}", 0L
    )
}
