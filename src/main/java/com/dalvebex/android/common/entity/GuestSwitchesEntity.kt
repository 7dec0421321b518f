/*
 * Response entity holding a nested set of boolean feature switches for guest-side flows such as
 * login pages, activity pages and upgrade prompts. Every switch defaults to false, so a missing
 * field reads as off, and the outer switches object may itself be null.
 */
package com.dalvebex.android.common.entity

import com.talreren.network.entity.BaseEntity

class GuestSwitchesEntity @JvmOverloads constructor(
    val switches: GuestSwitchEntity? = null
) : BaseEntity() {

    override fun getEqualityFields(): Array<String>? = null

    class GuestSwitchEntity @JvmOverloads constructor(
        /**
         * 新的秒登接口落地页
         */
        val oneKeyChuangLanLogin: Boolean = false,
        /**
         * 圣诞2019活动页
         */
        val christmas2019: Boolean = false,
        /**
         * 验证码输入完自动跳下一步
         */
        val autoJumpAfterInputSmsCode: Boolean = false,
        /**
         * 登录页展示头像
         */
        val showHeadsAtLoginPage: Boolean = false,
        /**
         * 第一步预获取秒登token接口
         */
        val oneKeyChuangLanPreLogin: Boolean = false,
        /**
         * checkDevice判断Pass
         */
        val checkDevicePass: Boolean = false,
        /**
         * qyh升级弹窗（新）
         */
        val qyhUpgradeNew: Boolean = false,
        /**
         * 首次安装用户动态权限向导页
         */
        val privacyCheckLoginMain: Boolean = false
    ) : BaseEntity() {

        override fun getEqualityFields(): Array<String>? = null
    }
}
