/*
 * Holds one decoration's configuration: size strings and image URLs for each display slot, which
 * DecorationUtils.applyDecoration picks by a numeric type, plus jump settings that decide whether
 * clicking a medal opens a banner. Equality rests on decorateId alone, and three checks classify
 * the decoration by exact match on decorateName.
 */
package com.dalvebex.android.common.decoration

import com.talreren.network.entity.BaseEntity

class Decoration : BaseEntity() {

    /**
     * 装扮ID
     */
    var decorateId: Int = 0

    /**
     * 装扮名称
     */
    var decorateName: String? = null

    /**
     * 跳转类型，0或空表示不跳转，>0可配置跳转
     */
    var jumpType: Int? = null

    /**
     * 跳转参数，Map类型
     */
    var jumpJson: Map<String, Any>? = null

    /**
     * 进场尺寸：图片大小 尺寸示例：720X1280
     */
    var enterEffectSize: String? = null

    /**
     * 聊天头像尺寸：图片大小 尺寸示例：720X1280
     */
    var chatHeadSize: String? = null

    /**
     * 聊天勋章尺寸：图片大小 尺寸示例：720X1280
     */
    var chatMedalSize: String? = null

    /**
     * 聊天背景尺寸：图片大小 尺寸示例：720X1280
     */
    var chatBgSize: String? = null

    /**
     * 资料弹窗头像尺寸：图片大小 尺寸示例：720X1280
     */
    var profilePopHeadSize: String? = null

    /**
     * 资料弹窗勋章尺寸：图片大小 尺寸示例：720X1280
     */
    var profilePopMedalSize: String? = null

    /**
     * 聊天头像右侧勋章尺寸：图片大小 尺寸示例：720X1280
     */
    var chatHeadRightMedalSize: String? = null

    /**
     * 资料勋章尺寸：图片大小 尺寸示例：720X1280
     */
    var profileMedalSize: String? = null

    /**
     * 资料弹窗头图素材尺寸：图片大小 尺寸示例：720X1280
     */
    var profilePopTopSize: String? = null

    /**
     * 进场图片
     */
    var enterEffectImg: String? = null

    /**
     * 聊天头像
     */
    var chatHeadImg: String? = null

    /**
     * 聊天勋章
     */
    var chatMedalImg: String? = null

    /**
     * 聊天背景
     */
    var chatBgImg: String? = null

    /**
     * 资料弹窗头像
     */
    var profilePopHeadImg: String? = null

    /**
     * 资料弹窗勋章
     */
    var profilePopMedalImg: String? = null

    /**
     * 聊天头像右侧勋章
     */
    var chatHeadRightMedalImg: String? = null

    /**
     * 资料勋章
     */
    var profileMedalImg: String? = null

    /**
     * 座驾 svg
     */
    var horseSvg: String? = null

    /**
     * 资料弹窗头图素材
     */
    var profilePopTopImg: String? = null

    /**
     * 是否需要闪动
     */
    var needFlash: Boolean = false

    /**
     * 座驾 svg 中的动态文字
     */
    var horseSvgDynamicTexts: String? = null

    /**
     * 装扮说明，点击装扮时在提示窗中显示（七夕装扮以 doubleSeven 开头）
     */
    var content: String? = null

    /**
     * Only decorateId, as text, is returned as an equality field, so name, images and jump
     * settings play no part in it.
     */
    override fun getEqualityFields(): Array<String> {
        return arrayOf(decorateId.toString())
    }

    /**
     * 是否是情侣装扮
     * @return true表示是情侣装扮，false表示不是
     */
    fun isCouple(): Boolean {
        // This is an exact, case-sensitive comparison, and a null name gives false.
        return decorateName == "couple"
    }

    /**
     * 是否是普通守护装扮
     * @return true表示是普通守护，false表示不是
     */
    fun isCommonGuard(): Boolean {
        // This uses the same exact comparison as isCouple. The three checks are independent, and a
        // name matching none of them makes all three return false.
        return decorateName == "commonGuard"
    }

    /**
     * 是否是守护之王装扮
     * @return true表示是守护之王，false表示不是
     */
    fun isGuardKing(): Boolean {
        return decorateName == "guardKing"
    }
}
