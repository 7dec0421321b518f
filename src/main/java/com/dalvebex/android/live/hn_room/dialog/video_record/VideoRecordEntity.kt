/*
 * Holds the response data of the recording list: an optional list of VideoRecord entries. Each
 * entry adds baseInfoStr and recordingStatus to the shared user info fields.
 */
package com.dalvebex.android.live.hn_room.dialog.video_record

import com.dalvebex.android.common.entity.BaseUserInfoEntity
import com.talreren.network.entity.BaseEntity

/**
 * 视频认证实体
 *
 */
class VideoRecordEntity(
    val list: ArrayList<VideoRecord>? = null
) : BaseEntity() {

    override fun getEqualityFields(): Array<String>? {
        return null
    }

    class VideoRecord(
        val baseInfoStr: String? = "",
        val recordingStatus: Int = 0
    ) : BaseUserInfoEntity() {
        override fun getEqualityFields(): Array<String>? {
            return null
        }
    }
}
