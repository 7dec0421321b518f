/*
 * Describes one training exam and decides whether the trainee has passed, either from the server's
 * passed flag or from watch time. Watch time lives in two places: in memory on each Video, and as
 * a JSON map from video URL to duration, saved in preferences under the account's training key.
 * cachePlayedDuration adds each video's in-memory time to its stored value and writes the map
 * back. isPassed reads the same map and adds the in-memory time before checking the thresholds.
 */
package com.dalvebex.android.live.hn_training.entity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.manager.AccountManager
import com.talreren.base.util.PreferenceUtil
import com.talreren.log.LogUtils
import com.talreren.network.entity.BaseEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

data class TrainingEntity(

    /**
     * 考试的类型
     */
    val examType: Int,

    /**
     * 考试试卷地址
     */
    val examURL: String,

    /**
     * 及格最短观看时长
     */
    val minWatchDuration: Long,

    /**
     * 是否及格
     */
    val passed: Boolean,

    /**
     * 标题
     */
    val title: String,

    /**
     * 视频
     */
    val videos: List<Video>
) : BaseEntity() {

    /**
     * Two entries with the same examType compare equal, whatever their other fields hold.
     */
    override fun getEqualityFields(): Array<String> = arrayOf(examType.toString())

    fun joinPlayedDurations(): String {
        // Uses only the in-memory durations, in the order of videos, so two videos give a string
        // such as "1200,0".
        val result = videos.map {
            it.playedDuration
        }
        LogUtils.error(result)
        return result.joinToString(",")
    }

    fun cachePlayedDuration() {
        // Runs on an IO coroutine in GlobalScope, so the caller returns before the map is written.
        GlobalScope.launch(Dispatchers.IO) {
            val playedDurations = readPreference()
            for (video in videos) {
                // A URL missing from the stored map counts as 0, so stored 3000 plus in-memory
                // 1200 saves 4200, and an unseen video saves just 1200.
                val playedDuration = playedDurations[video.videoURL] ?: 0L
                playedDurations[video.videoURL] = video.withPlayedDuration(playedDuration)
            }
            val playedDurationsJSON = Gson().toJson(playedDurations)
            PreferenceUtil.saveValue(
                BaseApplication.getAppContext(),
                AccountManager.getInstance().getTrainingKey(),
                playedDurationsJSON
            )
            LogUtils.error("write duration: $playedDurationsJSON")
        }
    }

    /**
     * Returns an empty map when nothing is stored yet, so callers can always look up and insert.
     */
    private fun readPreference(): HashMap<String, Long> {
        val preferenceJson = PreferenceUtil.getValue(
            BaseApplication.getAppContext(),
            AccountManager.getInstance().getTrainingKey(),
            ""
        )
        var playedDurations = hashMapOf<String, Long>()
        if (preferenceJson.isNotBlank()) {
            playedDurations = Gson().fromJson(preferenceJson, object : TypeToken<HashMap<String, Long>>() {}.type)
        }
        LogUtils.error("read preference: $playedDurations")
        return playedDurations
    }

    /**
     * 已及格，或总观看时长超过最短观看时长且每个视频都有观看记录
     */
    fun isPassed(): Boolean {
        // A server-side pass returns at once without reading preferences.
        if (passed) {
            return true
        }
        val playedDurations = readPreference()
        val totalDuration = videos.map {
            val playedDuration = playedDurations[it.videoURL] ?: 0L
            it.withPlayedDuration(playedDuration)
        }.sum()
        LogUtils.error("total played duration: $totalDuration")
        // The total must be strictly greater, so a total equal to minWatchDuration fails.
        if (totalDuration > minWatchDuration) {
            return videos.all {
                val playedDuration = playedDurations[it.videoURL] ?: 0L
                val duration = it.withPlayedDuration(playedDuration)
                // Each video also needs more than 100 of combined time, so skipping any one video
                // fails the check.
                duration > 100
            }
        }
        return false
    }
}
