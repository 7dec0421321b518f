/*
 * Adds an info line, a video URL, and a gift id and count to the base user info. All of these,
 * plus the base identity fields, can be refilled from an IM custom message.
 */
package com.dalvebex.android.live.hn_room.dialog.recommend_mic

import com.dalvebex.android.common.entity.BaseUserInfoEntity
import com.dalvebex.android.live.nim.CustomMessage
import com.dalvebex.android.live.utils.IMUtils

class RecommendMicInfoEntity(
    baseInfoStr: String? = "",
    videoFileURL: String? = "",
    giftId: Int = 0,
    giftNum: Int = 0
) : BaseUserInfoEntity() {

    /**
     * 基本信息
     */
    var baseInfoStr: String? = baseInfoStr

    /**
     * 视频介绍链接
     */
    var videoFileURL: String? = videoFileURL

    /**
     * 礼物ID
     */
    var giftId = giftId

    /**
     * 礼物数量
     */
    var giftNum = giftNum

    /**
     * Overwrites every field from msgExt, so no value from the constructor or an earlier message
     * survives. Each key goes through an IMUtils converter, and gender is converted with
     * toBinaryInt.
     */
    fun updateFromMessage(message: CustomMessage) {
        this.userId = IMUtils.toLong(message.msgExt["userId"])
        this.userSid = IMUtils.toNonNullString(message.msgExt["userSid"])
        this.avatarURL = IMUtils.toNonNullString(message.msgExt["avatarURL"])
        this.nickname = IMUtils.toNonNullString(message.msgExt["nickname"])
        this.gender = IMUtils.toBinaryInt(message.msgExt["gender"])
        this.baseInfoStr = IMUtils.toNonNullString(message.msgExt["baseInfoStr"])
        this.giftId = IMUtils.toInt(message.msgExt["giftId"])
        this.giftNum = IMUtils.toInt(message.msgExt["giftNum"])
        this.videoFileURL = IMUtils.toNonNullString(message.msgExt["videoFileURL"])
    }
}
