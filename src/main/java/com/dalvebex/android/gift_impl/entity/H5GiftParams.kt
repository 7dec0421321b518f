/*
 * Carries gift parameters passed to an H5 page. fromJson parses a JSON string with Gson and
 * returns null when parsing throws. toUserInfoEntity copies the sender fields into a
 * BaseUserInfoEntity. getTabType turns the raw tab value into the gift or bag tab.
 */
package com.dalvebex.android.gift_impl.entity

import com.google.gson.Gson
import com.dalvebex.android.common.entity.BaseUserInfoEntity
import com.talreren.network.entity.BaseEntity

/**
 * 给H5传的礼物参数
 */
data class H5GiftParams(
    /*发送礼物用户的id*/
    val mid: Long = 0L,
    val sid: String = "",
    val nickname: String = "",
    val gender: Int = 0,
    val avatar: String = "",
    val giftId: Int = 0,
    val roseNum: Int = 0,
    /*接受礼物用户的id*/
    val anchorID: Long = 0L,
    val isWish: Boolean = false,
    val tab: Int = 0,
) : BaseEntity() {
    companion object {
        @JvmStatic
        fun fromJson(str: String): H5GiftParams? {
            var params: H5GiftParams? = null
            try {
                params = Gson().fromJson(str, H5GiftParams::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return params
        }

        @JvmStatic
        fun toUserInfoEntity(entity: H5GiftParams): BaseUserInfoEntity {
            // Only the sender fields (mid, sid, nickname, gender, avatar) are copied; giftId,
            // roseNum, anchorID, isWish and tab are dropped.
            val info = BaseUserInfoEntity().apply {
                userId = entity.mid
                userSid = entity.sid
                nickname = entity.nickname
                gender = entity.gender
                avatarURL = entity.avatar
            }
            return info
        }
    }

    /**
     * 0 or default 礼物 tab
     * 1 背包
     */
    fun getTabType(): Int {
        // Only tab 2 maps to 1 (bag); 0, 1 and every other value map to 0, so a raw tab of 1 still
        // opens the gift tab.
        return when (tab) {
            2 -> 1
            else -> 0
        }
    }


    override fun getEqualityFields(): Array<String> {
        // Returns an empty array, so no field is listed for equality.
        return arrayOf()
    }
}
