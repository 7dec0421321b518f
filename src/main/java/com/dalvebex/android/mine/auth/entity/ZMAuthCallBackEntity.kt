/*
 * Holds the server's reply to an identity check: ID number, real name, whether it passed, the
 * failure reason and a popup type, which defaults to -1 while no value is set.
 */
package com.dalvebex.android.mine.auth.entity

import com.talreren.network.entity.BaseEntity

data class ZMAuthCallBackEntity(
        /**
         * 身份证号码
         */
        val idCard: String = "",
        /**
         * 用户真实姓名
         */
        val trueName: String = "",
        /**
         * 是否通过认证
         */
        val pass: Boolean = false,
        /**
         * 认证失败原因
         */
        val failReason: String = "",
    /**
     *弹框展示类型
     * -1:代表值未初始化
     */
    val popupType: Int = -1
) : BaseEntity() {

    // 以身份证号和真实姓名作为实体的唯一标识
    override fun getEqualityFields(): Array<String> {
        return arrayOf(idCard, trueName)
    }
}
