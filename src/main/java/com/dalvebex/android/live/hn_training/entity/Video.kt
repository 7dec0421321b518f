/*
 * Holds one training video and times its playback in milliseconds from System.currentTimeMillis.
 * startTimer marks a start, and stopTimer adds the elapsed time to playedDuration and clears the
 * mark. withPlayedDuration combines that total with a stored value for TrainingEntity.
 */
package com.dalvebex.android.live.hn_training.entity

import com.talreren.log.LogUtils
import com.talreren.network.entity.BaseEntity

data class Video(

    /**
     * 封面图
     */
    val cover: String,

    /**
     * 时长
     */
    val duration: Int,

    /**
     * 标题
     */
    val title: String,

    /**
     * 视频地址
     */
    val videoURL: String
) : BaseEntity() {

    /**
     * 视频播放时长
     */
    var playedDuration: Long = 0

    /**
     * 计时开始时间，0 表示未在计时
     */
    var startTimestamp: Long = 0

    /**
     * Videos are equal when their videoURL matches.
     */
    override fun getEqualityFields(): Array<String> = arrayOf(videoURL)

    fun stopTimer() {
        // A stop without a running timer, or a second stop, adds nothing.
        if (startTimestamp == 0L) {
            return
        }
        val elapsedTime = System.currentTimeMillis() - startTimestamp
        playedDuration += elapsedTime
        startTimestamp = 0
        LogUtils.error("add time: $elapsedTime")
    }

    fun startTimer() {
        // Calling this while already timing restarts from now, and the earlier interval is never
        // added.
        startTimestamp = System.currentTimeMillis()
        LogUtils.error("start timer")
    }

    fun withPlayedDuration(duration: Long): Long {
        LogUtils.error("duration: $videoURL = $playedDuration + $duration")
        // Only returns the sum and leaves playedDuration unchanged.
        return playedDuration + duration
    }
}
