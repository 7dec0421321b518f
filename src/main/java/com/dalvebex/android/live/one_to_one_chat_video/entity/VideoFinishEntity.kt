/*
 * Data returned when a one-to-one call ends: the other party's details, call duration, rose count
 * and session and anchor ids.
 */
package com.dalvebex.android.live.one_to_one_chat_video.entity

import com.talreren.network.entity.BaseEntity

/**
 * @Description 一对一接口通话结束返回数据
 */
data class VideoFinishEntity(
        var userType: Int,
        var userName: String,
        var avatarURL: String,
        var gender: Int,
        var videoDuration: String,
        var bgImgUrl: String,
        var roseNum: Int,
        var sessionId: Long,
        var anchorId: Long,
        var userSid: String?
) : BaseEntity() {
    /**
     * Only userName, avatarURL and videoDuration are returned, so sessionId, anchorId and roseNum
     * play no part in these equality fields.
     */
    override fun getEqualityFields(): Array<String> {
        return arrayOf(userName, avatarURL, videoDuration)
    }
}
