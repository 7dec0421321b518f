/*
 * Holds the reply data of the accept call; the presenter passes recordingTime to the view.
 */
package com.dalvebex.android.live.hn_room.dialog.video_record

import com.talreren.network.entity.BaseEntity

/**
 * 视频认证接收实体
 *
 */
class VideoRecordAcceptEntity : BaseEntity() {

    /**
     * 录制时长
     */
    var recordingTime: Int = 0

    override fun getEqualityFields(): Array<String>? {
        return null
    }
}
