/*
 * Mutable set of room configuration numbers and switches, each defaulting to zero or false. Unlike
 * the other entities in this package, it overrides neither equals nor hashCode.
 */
package com.dalvebex.android.live.entity

import com.talreren.network.entity.BaseEntity

/**
 * 直播房间配置相关信息
 *
 * @param maleApplyRose 申请上麦所需的玫瑰数
 * @param femaleApplyRose 申请上麦所需的玫瑰数
 * @param groupRose 组队聊天室（群聊）所需玫瑰数
 * @param commentZmSwitcher 是否开启互动评分
 */
class RoomConfig(
        var maleApplyRose: Int = 0,
        var femaleApplyRose: Int = 0,
        var groupRose: Int = 0,
        var commentZmSwitcher: Boolean = false,
        var groupZmSwitcher: Boolean = false,
        var maleAudienceSurveyWaitSecs: Long = 0,
        var maleSurveyWaitSecs: Long = 0,
        var micRose: Int = 0,//专属房上麦每段玫瑰数
        var micMinutes: Int = 0//专属房上麦每段分钟数
) : BaseEntity() {
    /**
     * Returns a one-element array holding an empty string, where the sibling entities return null.
     */
    override fun getEqualityFields(): Array<String> {
        return arrayOf("")
    }

    companion object {
        /**
         * Java serialization reads a constant with this name, so it keeps the stream identifier
         * fixed when fields change.
         */
        const val serialVersionUID = -7244371916500404757L
    }
}
