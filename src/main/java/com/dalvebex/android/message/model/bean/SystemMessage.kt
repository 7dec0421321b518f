/*
 * Notice record with content, id, type and send time in two forms.
 */
package com.dalvebex.android.message.model.bean

data class SystemMessage(
    var content: String,
    var noticeId: Long,
    var type: Int,
    var sendTimestamp: Long,
    var sendTimeDesc: String
) : IMessage
