/*
 * A skill or personality label with an id and name; getEqualityFields returns null, so it supplies
 * no fields for equality.
 */
package com.dalvebex.android.live.one_to_one_chat_video.entity

import com.talreren.network.entity.BaseEntity

/**
 * @Description  技能标签和性格标签实体
 */
data class ProfileTagEntity(
        var labelId:Int = 0,
        var labelName:String? = null
): BaseEntity(){
    override fun getEqualityFields(): Array<String>? = null
}
