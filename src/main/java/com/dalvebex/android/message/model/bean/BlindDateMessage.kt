package com.dalvebex.android.message.model.bean

/**
 * 热恋通知数据model
 */
data class BlindDateMessage(
        var matchTimeStr: String = "",
        var matcherAvatar: String = "",
        var matcherId: Long = 0,
        var matcherSid: String? = null,
        var matcherGender: Int = 0,
        var objectAge: Int = 0,
        var objectAvatar: String = "",
        var objectId: Long = 0,
        var objectSid: String? = null,
        var objectGender: Int = 0,
        var objectName: String = "",
        var objectWorkCityStr: String = ""
) : IMessage
