/*
 * Turns a JSON payload into a GiftEffectParams for an outside marquee. It returns null when the
 * payload is empty, malformed, from a restricted account, or has no neonSign marquee. exe reads
 * the sender, receiver, anchor, live type and SVGA dynamic images and texts from top-level keys.
 * toMapList and toPlain turn the text array into plain lists and maps for GiftUtils.
 */
package com.dalvebex.android.gift_impl.queue

import android.text.TextUtils
import com.dalvebex.android.common.framework.usercase.UseCase
import com.dalvebex.android.common.utils.ZAUtils
import com.dalvebex.android.gift_impl.entity.Gift
import com.dalvebex.android.gift_impl.util.GiftUtils
import com.talreren.im.utils.JsonUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * 从插队扩展数据中解析出需要的数据
 */
class ParseMarqueeUseCase(var json: String?) : UseCase<GiftEffectParams?>() {

    override fun exe(): GiftEffectParams? {
        if (TextUtils.isEmpty(json)) return null
        try {
            val object1 = JSONObject(json)
            val isWhiteUser = object1.optBoolean("isWhiteUser")
            // A missing isWhiteUser key is read as false.
            if(GiftUtils.isAccountRestricted(isWhiteUser)){
                return null
            }
            val marqueeJson = object1.optString("neonSign")
            val marquee = if (TextUtils.isEmpty(marqueeJson)) null else JsonUtils.fromJson(marqueeJson, MarqueeInfo::class.java) as MarqueeInfo?
            if (marquee == null) {
                return null
            }
            GiftUtils.formatPhotoUrls(marquee.svgaPImgValue, marquee.svgaPImgIsAvatar)
            marquee._isOutsideMarquee = true
            return GiftEffectParams().apply {
                val gift = Gift().apply {
                    effect = -3
                    effectPostion = 1
                    // A missing androidEffect key yields an empty string, which later counts as
                    // having no custom effect.
                    androidEffect = object1.optString("androidEffect")
                    // A missing playDuration key and a missing effectDuration key both fall back
                    // to the marquee's playDuration.
                    playDuration = object1.optLong("playDuration", marquee.playDuration)
                    effectDuration = object1.optLong("effectDuration", marquee.playDuration)
                }
                this.gift = gift
                isEffectGift = true
                senderId = object1.optLong("fromUserId")
                senderSid = object1.optString("fromUserSid")
                senderName = object1.optString("fromNickname")
                receiverId = object1.optLong("receiverId")
                receiverSid = object1.optString("receiverSid")
                receiverName = object1.optString("receiverNickname")
                anchorId = object1.optLong("anchorId")
                source = object1.optInt("liveType")
                isOffline = true
                svgaImages = GiftUtils.buildDynamicImages(
                        ZAUtils.toStringList(object1.opt("svgaPImgKey")),
                        ZAUtils.toStringList(object1.opt("svgaPImgValue")),
                        ZAUtils.getBoolean(object1.opt("svgaPImgIsAvatar")))

                val textList = object1.opt("svgaPStrDynamicText")
                // A JSON array is turned into a list of maps; any other non-List value gives null.
                svgaTexts = GiftUtils.buildDynamicTextsFromMaps(toMapList(textList))

                this.marquee = marquee
                this.outsideMarquee = ZAUtils.getBoolean(object1.opt("effectShow"))

                // 根据是否有自己的动画，决定播放优先级
                // 自己的动画
                var ability = 0
                if (this.outsideMarquee && !TextUtils.isEmpty(this.gift.androidEffect)) {
                    ability = GiftUtils.getFileType(this.gift.androidEffect)
                }

                // Example: with effectShow true and a nonempty androidEffect whose file type is a
                // nonzero t, this gives [t, 8]; otherwise, or when the type is 0, it gives only
                // [8].
                coordinates = if (ability != 0) {
                    intArrayOf(ability, 8)
                } else {
                    intArrayOf(8)
                }
            }
        } catch (e: Exception) {
            // Any parse or cast failure is printed, and control falls through to the null return
            // below.
            e.printStackTrace()
        } finally {
            // Clearing json makes a repeated exe() call on this instance return null at the empty
            // check.
            json = null
        }
        return null
    }

    private fun toMapList(value: Any?): List<Map<Any, Any?>>? {
        if (value !is JSONArray) return value as? List<Map<Any, Any?>>
        // Elements that are not objects are dropped; for example, [{"a":1}, 5] gives a single map.
        return (toPlain(value) as List<*>).filterIsInstance<Map<Any, Any?>>()
    }

    // Nested arrays and objects ("values" of each text) become lists and maps as well.
    private fun toPlain(value: Any?): Any? = when (value) {
        is JSONArray -> (0 until value.length()).map { toPlain(value.opt(it)) }
        is JSONObject -> HashMap<Any, Any?>().also { map -> value.keys().forEach { map[it] = toPlain(value.opt(it)) } }
        // JSON null markers become Kotlin null instead of staying as the sentinel object.
        JSONObject.NULL -> null
        else -> value
    }
}
