package com.dalvebex.android.message.model.bean

import com.google.gson.annotations.SerializedName

/**
 * 别人给我的信息的实体类
 */
data class ReceivedMessage(
        @SerializedName("accountType")
        var accountType: Int,
        @SerializedName("objectId")
        var objectId: Long,
        @SerializedName("nickname")
        var nickname: String,
        @SerializedName("avatarURL")
        var avatarURL: String,
        @SerializedName("lastId")
        var lastId: Int,
        @SerializedName("lastTimestamp")
        var lastTimestamp: Long,
        @SerializedName("lastTimeDesc")
        var lastTimeDesc: String,
        @SerializedName("lastContent")
        var lastContent: String,
        @SerializedName("unreadCount")
        var unreadCount: Int,
        @SerializedName("desc")
        var desc: String,
        @SerializedName("flagList")
        var flagList: FlagList?
) : IMessage
