/*
 * Carries the live-room configuration: app ids, the nimAccId and nimToken pair, live-type configs,
 * gifts, rose counts, greeting lists, mic layouts and display settings, all passed as constructor
 * parameters with defaults. Most properties are vals; the four gifts, the two exclusive rose
 * counts and angelLiveTip are vars that can be reassigned later. hasAnyAppId checks the two app
 * ids. equals, hashCode and toString walk the same fields in the same order.
 */
package com.dalvebex.android.live.entity

import com.dalvebex.android.common.decoration.Decoration
import com.dalvebex.android.gift_impl.entity.Gift
import com.talreren.network.entity.BaseEntity

/**
 * 直播间配置
 */
class LiveConfig(
    val agoraAppId: String? = "",
    val zegoAppId: String? = "",
    val nimAccId: String? = "",
    val nimToken: String? = "",
    val testEnv: Boolean = false,
    val startHelpURL: String? = "",
    val liveTypeConfigs: List<StartLiveRoomType>? = null,
    val liveUserInfo: LiveUser? = null,
    var friendGift: Gift? = null,//亲密礼物，友情礼物
    var heartGift: Gift? = null,//比心礼物
    var femaleOutputGift: Gift? = null,//女主断播后输出礼物
    var maleOutputGift: Gift? = null,//男主断播后输出礼物
    var micExclusiveRose: Int = 0, //上麦(视频)所需的专属玫瑰数
    var micExclusiveAudioRose: Int = 0, //上麦(光波)所需的专属玫瑰数
    var angelLiveTip: String? = "",//天使主播premium专属文案提示
    val angelLiveIntroduceResults: List<TipIntro>? = null,//偶像主播优势解释列表
    val decorateConfig: List<Decoration>? = null,
    val angleHello: List<String>? = null,//专属招呼文字列表
    val publicHello: List<String>? = null,//公屏招呼文字列表
    val micLayoutList: List<MicLayoutEntity>? = null,//麦位配置列表
    val roseLimitWhenWarn: Int = 0,
    val commonGiftRoseLimitWhenWarn: Int = 0,
    val userBizInfo: UserBizInfo? = null,
    val coverUrl: String? = "",//开播封面
    val isLowLatency: Boolean = false,//低延时模式
    val privateMatchPrice: Int = 0//专属相亲每分钟玫瑰数
) : BaseEntity() {

    /**
     * True when at least one of agoraAppId and zegoAppId is non-null and non-empty. With
     * agoraAppId null and a non-empty zegoAppId, this is !(true && false) = true; with both null
     * it is !(true && true) = false.
     */
    fun hasAnyAppId() =
        !(agoraAppId.isNullOrEmpty() && zegoAppId.isNullOrEmpty())

    /**
     * Returns null rather than any field names; comparison for this class relies on the equals
     * override below.
     */
    override fun getEqualityFields(): Array<String>? {
        return null
    }

    /**
     * Lists are compared with their own equals, so two configs match only when lists such as
     * micLayoutList hold equal elements in the same order. A null list never equals an empty one.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveConfig) return false

        if (agoraAppId != other.agoraAppId) return false
        if (zegoAppId != other.zegoAppId) return false
        if (nimAccId != other.nimAccId) return false
        if (nimToken != other.nimToken) return false
        if (testEnv != other.testEnv) return false
        if (startHelpURL != other.startHelpURL) return false
        if (liveTypeConfigs != other.liveTypeConfigs) return false
        if (liveUserInfo != other.liveUserInfo) return false
        if (friendGift != other.friendGift) return false
        if (heartGift != other.heartGift) return false
        if (femaleOutputGift != other.femaleOutputGift) return false
        if (maleOutputGift != other.maleOutputGift) return false
        if (micExclusiveRose != other.micExclusiveRose) return false
        if (micExclusiveAudioRose != other.micExclusiveAudioRose) return false
        if (angelLiveTip != other.angelLiveTip) return false
        if (angelLiveIntroduceResults != other.angelLiveIntroduceResults) return false
        if (decorateConfig != other.decorateConfig) return false
        if (angleHello != other.angleHello) return false
        if (publicHello != other.publicHello) return false
        if (micLayoutList != other.micLayoutList) return false
        if (roseLimitWhenWarn != other.roseLimitWhenWarn) return false
        if (commonGiftRoseLimitWhenWarn != other.commonGiftRoseLimitWhenWarn) return false
        if (userBizInfo != other.userBizInfo) return false

        return true
    }

    override fun hashCode(): Int {
        // A nullable field adds 0 when it is null. Each step multiplies the running result by 31,
        // and Int overflow wraps silently instead of failing.
        var result = agoraAppId?.hashCode() ?: 0
        result = 31 * result + (zegoAppId?.hashCode() ?: 0)
        result = 31 * result + (nimAccId?.hashCode() ?: 0)
        result = 31 * result + (nimToken?.hashCode() ?: 0)
        result = 31 * result + (if (testEnv) 1 else 0)
        result = 31 * result + (startHelpURL?.hashCode() ?: 0)
        result = 31 * result + (liveTypeConfigs?.hashCode() ?: 0)
        result = 31 * result + (liveUserInfo?.hashCode() ?: 0)
        result = 31 * result + (friendGift?.hashCode() ?: 0)
        result = 31 * result + (heartGift?.hashCode() ?: 0)
        result = 31 * result + (femaleOutputGift?.hashCode() ?: 0)
        result = 31 * result + (maleOutputGift?.hashCode() ?: 0)
        // Int.hashCode() is the value itself, so a micExclusiveRose of 5 adds exactly 5 after the
        // multiplication by 31.
        result = 31 * result + micExclusiveRose.hashCode()
        result = 31 * result + micExclusiveAudioRose.hashCode()
        result = 31 * result + (angelLiveTip?.hashCode() ?: 0)
        result = 31 * result + (angelLiveIntroduceResults?.hashCode() ?: 0)
        result = 31 * result + (decorateConfig?.hashCode() ?: 0)
        result = 31 * result + (angleHello?.hashCode() ?: 0)
        result = 31 * result + (publicHello?.hashCode() ?: 0)
        result = 31 * result + (micLayoutList?.hashCode() ?: 0)
        result = 31 * result + roseLimitWhenWarn.hashCode()
        result = 31 * result + commonGiftRoseLimitWhenWarn.hashCode()
        result = 31 * result + (userBizInfo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LiveConfig(agoraAppId=$agoraAppId, zegoAppId=$zegoAppId, nimAccId=$nimAccId, nimToken=$nimToken, testEnv=$testEnv, startHelpURL=$startHelpURL, liveTypeConfigs=$liveTypeConfigs, liveUserInfo=$liveUserInfo, friendGift=$friendGift, heartGift=$heartGift, femaleOutputGift=$femaleOutputGift, maleOutputGift=$maleOutputGift, micExclusiveRose=$micExclusiveRose, micExclusiveAudioRose=$micExclusiveAudioRose, angelLiveTip=$angelLiveTip, angelLiveIntroduceResults=$angelLiveIntroduceResults, decorateConfig=$decorateConfig, angleHello=$angleHello, publicHello=$publicHello, micLayoutList=$micLayoutList, roseLimitWhenWarn=$roseLimitWhenWarn, commonGiftRoseLimitWhenWarn=$commonGiftRoseLimitWhenWarn, userBizInfo=$userBizInfo)"
    }
}
