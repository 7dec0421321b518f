/*
 * Holds one video date profile for display, built from a chat message's VideoDateContentEntity
 * through fromContent().
 */
package com.dalvebex.android.message.ui.video_date

import com.dalvebex.android.message.ui.chat.entity.VideoDateContentEntity
import com.talreren.network.entity.BaseEntity

data class VideoDateEntity(
    val userId: Long,
    val gender: Int,
    val matchmakerId: Long = 0,
    val matchmakerGender: Int = 0,
    val avatarURL: String?,
    val nickname: String?,
    val baseInfoStr: String?,
    val fileURL: String?,
    val musicURL: String? = null,
    val infoList: List<String> = arrayListOf(),
    var friendAmount: Int = 0,
    var introduceAmount: Int = 0,
    var friendButton: Int = 0,
    var introduceButton: Int = 0
) : BaseEntity() {

    /**
     * Two entities count as the same item when both user id and file URL match. A null fileURL
     * becomes the string "null", so two null URLs compare equal.
     */
    override fun getEqualityFields(): Array<String> {
        return arrayOf(userId.toString(), fileURL.toString())
    }

    companion object {

        /**
         * Copies only the video fields. Matchmaker ids, music URL, and the friend and introduce
         * counts and buttons keep their defaults of 0 or null.
         */
        fun fromContent(content: VideoDateContentEntity): VideoDateEntity {

            val userId = content.videoUserId
            val gender = content.videoGender
            val avatarURL = content.videoAvatarURL
            val nickname = content.videoNickname
            val baseInfoStr = content.videoBaseInfoStr
            val fileURL = content.videoFileURL
            val infoList = content.infoList

            return VideoDateEntity(
                userId = userId,
                gender = gender,
                avatarURL = avatarURL,
                nickname = nickname,
                baseInfoStr = baseInfoStr,
                fileURL = fileURL,
                infoList = infoList
            )
        }

    }
}
