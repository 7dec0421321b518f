/*
 * Carries the begin and end of a service period as date strings and millisecond times plus a
 * status code, each defaulting to empty or zero.
 */
package com.dalvebex.android.mine.pay.vip.entity

import com.talreren.network.entity.BaseEntity

class ServiceDuration(var beginDate: String = "",
                var beginTimeMs: Long = 0,
                var endDate: String = "",
                var endTimeMs: Long = 0,
                var statusCode: Int = 0) : BaseEntity() {

    /**
     * 参与相等比较的字段
     */
    override fun getEqualityFields(): Array<String> {
        return arrayOf("")
    }
}
