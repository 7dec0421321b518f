/*
 * Holds a nullable list of recommended guests. Each guest has a user id plus the name, avatar,
 * gender, info text and recording URL that the list rows display, with empty strings and gender 0
 * as defaults.
 */
package com.dalvebex.android.live.hn_room.dialog.recommend_mic

import com.talreren.network.entity.BaseEntity

/**
 * 推荐嘉宾数据
 */
class RecommendMicEntity(val recommendList : ArrayList<RecommendMic> ?= null) : BaseEntity() {
    override fun getEqualityFields(): Array<String>? {
        return null
    }

    class RecommendMic (
        val userId : String ? = "",
        val nickname : String ? = "",
        val avatarURL : String ? = "",
        val gender : Int = 0,
        val baseInfoStr : String ? = "",
        val recordingFileURL : String ? = ""
    ) : BaseEntity() {
        override fun getEqualityFields(): Array<String>? {
            return null
        }

    }
}
