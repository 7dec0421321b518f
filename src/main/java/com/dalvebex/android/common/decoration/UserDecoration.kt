/*
 * Groups a user's decoration items under one region. regionType is the key getDecorationsForRegion
 * matches on and the only equality field.
 */
package com.dalvebex.android.common.decoration

import com.google.gson.annotations.Expose
import com.talreren.network.entity.BaseEntity

/**
 * 用户装扮信息
 */
class UserDecoration : BaseEntity() {
    /**
     * 地区类型
     */
    @Expose
    var regionType: Int = 0

    /**
     * 装扮总数
     */
    var count: Int = 0

    /**
     * 装扮列表
     */
    @Expose
    var decorates: List<UserDecorationItem>? = null

    companion object {}

    override fun getEqualityFields(): Array<String> {
        return arrayOf(regionType.toString())
    }
}
