/*
 * Stateless helpers for the gift effect pipeline. Predicates classify a Gift or GiftEffectParams
 * by numeric codes and ids, and mappers turn a URL extension into numeric type codes. Builders
 * turn text and photo data into the SvgaDynamicText and SvgaDynamicImage lists an SVGA effect
 * takes. Both text builders share the same span-and-layout steps and rely on parseAlignment and
 * ensurePositiveDp for defaults. buildDynamicImages calls formatPhotoUrls first, so the caller's
 * URL list is rewritten before pairing.
 */
package com.dalvebex.android.gift_impl.util

import android.graphics.Color
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ZAUtils
import com.dalvebex.android.common.utils.ext.dp50
import com.dalvebex.android.common.widget.span.SpannedText
import com.dalvebex.android.common.widget.span.TextSpan
import com.dalvebex.android.gift_impl.entity.Gift
import com.dalvebex.android.gift_impl.entity.QYSvgaDynamicText
import com.dalvebex.android.gift_impl.queue.GiftEffectParams
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.FilePathUtils
import com.talreren.gift.effect.SvgaDynamicImage
import com.talreren.gift.effect.SvgaDynamicText

object GiftUtils {

    @JvmStatic
    fun isEffectPlayable(params: GiftEffectParams): Boolean {
        // The effect is read, but the result only depends on the ids
        params.gift.effect
        return hasGiftIds(params)
    }

    @JvmStatic
    fun isBundleGift(gift: Gift): Boolean = gift.effect == 12

    @JvmStatic
    fun isSupportedEffect(gift: Gift): Boolean {
        val effect = gift.effect
        // Accepts -1 and any code up to 16 except 3, 4, 5, 14 and 15. For example, 12 passes while
        // 4 and 17 fail. Because && binds tighter than ||, negative codes other than -1 also pass.
        return effect == -1 || effect <= 16 && effect != 3 && effect != 4 && effect != 5 && effect != 14 && effect != 15
    }

    @JvmStatic
    fun hasGiftIds(params: GiftEffectParams): Boolean {
        // Both ids must be non-zero, so a single zero id is enough to return false.
        return params.receiverId != 0L && params.senderId != 0L
    }

    @JvmStatic
    fun parseAlignment(alignment: String?): Layout.Alignment {
        // Null, empty and unknown values all give center. Matching is case-sensitive, so "Left" is
        // centered too.
        if (alignment.isNullOrEmpty()) return Layout.Alignment.ALIGN_CENTER
        return when (alignment) {
            "left", "normal" -> Layout.Alignment.ALIGN_NORMAL
            "right", "opposite" -> Layout.Alignment.ALIGN_OPPOSITE
            else -> Layout.Alignment.ALIGN_CENTER
        }
    }

    @JvmStatic
    fun isComboGift(gift: Gift): Boolean = gift.canCombo == 1

    @JvmStatic
    fun buildDynamicTextsFromMaps(texts: List<Map<Any, Any?>>?): List<SvgaDynamicText>? {
        // Null or empty input gives null, but input whose entries are all skipped gives an empty
        // list.
        if (texts.isNullOrEmpty()) return null
        val result = ArrayList<SvgaDynamicText>(texts.size)
        for (textMap in texts) {
            val textKey = textMap["textKey"]?.toString()
            val alignment = textMap["alignment"]?.toString()
            val valuesList = textMap["values"]
            // An entry without a non-empty key or a non-empty values list is dropped, and the rest
            // of the batch still builds.
            if (textKey.isNullOrEmpty() || valuesList !is List<*> || valuesList.isEmpty()) continue
            val spanBuilder = SpannedText("")
            for (item in valuesList) {
                val valueMap = item as Map<*, *>
                val textValue = valueMap["textValue"].toString()
                // A missing or unparseable color falls back to black instead of aborting the
                // entry.
                val color = try {
                    Color.parseColor(valueMap["color"].toString())
                } catch (e: Exception) {
                    Color.BLACK
                }
                // A missing, zero or negative size gets the ensurePositiveDp fallback.
                val textSize = ensurePositiveDp(ZAUtils.toFloat(valueMap["size"]))
                val isBold = ZAUtils.getBoolean(valueMap["bold"])
                spanBuilder.append(textValue, TextSpan().apply {
                    this.color = color
                    this.textSize = textSize
                    bold = isBold
                })
            }
            // The paint is only a base; the color, size and weight of each run come from its
            // TextSpan.
            val textPaint = TextPaint().apply { color = Color.BLACK }
            @Suppress("DEPRECATION")
            val staticLayout = StaticLayout(
                spanBuilder.build(),
                textPaint,
                0,
                parseAlignment(alignment),
                1.0f,
                0.0f,
                false
            )
            result.add(SvgaDynamicText(textKey).apply { this.layout = staticLayout })
        }
        return result
    }

    @JvmStatic
    fun isSameEffect(first: GiftEffectParams?, second: GiftEffectParams?): Boolean {
        if (first == null || second == null) return false
        if (first.gift == null || second.gift == null) return false
        // Effects match only when they share the same gift, session, sender and receiver.
        if (first.gift!!.giftId != second.gift!!.giftId) return false
        if (first.sessionId != second.sessionId) return false
        if (first.senderId != second.senderId || first.receiverId != second.receiverId) return false
        // A shared non-zero session id is enough. With session 0, the second update must come at
        // most 3000 ms after the first: 10000 then 12500 gives 2500 and matches. A second time
        // earlier than the first also matches, because the difference is negative.
        return first.sessionId != 0L || second.updateTime - first.updateTime <= 3000L
    }

    @JvmStatic
    fun formatPhotoUrls(photoUrls: MutableList<String>?, cropSquare: Boolean) {
        // Rewrites the caller's list in place, and only when cropSquare is set; each URL goes
        // through PhotoUrlUtils.format with dp50.
        if (!cropSquare) return
        if (photoUrls.isNullOrEmpty()) return
        for (index in photoUrls.indices) {
            photoUrls[index] = PhotoUrlUtils.format(photoUrls[index], dp50)
        }
    }

    @JvmStatic
    fun buildDynamicImages(
        imageKeys: List<String>?,
        photoUrls: MutableList<String>?,
        cropSquare: Boolean
    ): List<SvgaDynamicImage>? {
        // A null or empty list on either side gives null.
        if (imageKeys.isNullOrEmpty() || photoUrls.isNullOrEmpty()) return null
        formatPhotoUrls(photoUrls, cropSquare)
        // Keys and URLs pair by index, and extra items in the longer list are ignored; for
        // example, 3 keys and 2 URLs give 2 images.
        val count = minOf(imageKeys.size, photoUrls.size)
        val result = ArrayList<SvgaDynamicImage>(count)
        for (index in 0 until count) {
            result.add(SvgaDynamicImage(imageKeys[index], photoUrls[index]))
        }
        return result
    }

    @JvmStatic
    fun buildQYDynamicTexts(texts: List<QYSvgaDynamicText>?): List<SvgaDynamicText>? {
        if (texts.isNullOrEmpty()) return null
        val result = ArrayList<SvgaDynamicText>(texts.size)
        for (textItem in texts) {
            val values = textItem.values
            // Same steps as buildDynamicTextsFromMaps, but this reads typed fields, so only an
            // empty textKey or null or empty values skips an item.
            if (textItem.textKey.isEmpty() || values.isNullOrEmpty()) continue
            val spanBuilder = SpannedText("")
            for (value in values) {
                val textValue = value.textValue
                val color = try {
                    Color.parseColor(value.color)
                } catch (e: Exception) {
                    Color.BLACK
                }
                val textSize = ensurePositiveDp(value.size.toFloat())
                val isBold = value.bold
                spanBuilder.append(textValue, TextSpan().apply {
                    this.color = color
                    this.textSize = textSize
                    bold = isBold
                })
            }
            val textPaint = TextPaint().apply { color = Color.BLACK }
            @Suppress("DEPRECATION")
            val staticLayout = StaticLayout(
                spanBuilder.build(),
                textPaint,
                0,
                parseAlignment(textItem.alignment),
                1.0f,
                0.0f,
                false
            )
            result.add(SvgaDynamicText(textItem.textKey).apply { this.layout = staticLayout })
        }
        return result
    }

    @JvmStatic
    fun getFileType(url: String): Int {
        val extension = FilePathUtils.getExtension(url)
        // The extension match ignores case, so "SVGA" and "svga" both give 4; any other extension
        // gives 0.
        return when {
            "svga".equals(extension, ignoreCase = true) -> 4
            "webp".equals(extension, ignoreCase = true) -> 3
            "mp4".equals(extension, ignoreCase = true) -> 9
            "bundle".equals(extension, ignoreCase = true) -> 10
            else -> 0
        }
    }

    @JvmStatic
    fun ensurePositiveDp(sizeDp: Float): Float {
        // Sizes above 0 pass unchanged, so 12 stays 12. Zero or negative sizes become 7.5 dp
        // converted through DensityUtils.dpToPx.
        return if (sizeDp > 0f) sizeDp else DensityUtils.dpToPx(BaseApplication.getAppContext(), 7.5f).toFloat()
    }

    @JvmStatic
    fun getResourceType(url: String): Int {
        val extension = FilePathUtils.getExtension(url)
        // Uses the same extensions as getFileType but a separate set of codes; svga gives 13 here
        // and 4 there.
        return when {
            "svga".equals(extension, ignoreCase = true) -> 13
            "webp".equals(extension, ignoreCase = true) -> 11
            "mp4".equals(extension, ignoreCase = true) -> 16
            "bundle".equals(extension, ignoreCase = true) -> 12
            else -> 0
        }
    }

    @JvmStatic
    fun isSpecialType(type: Int): Boolean = type in listOf(0, 4, 5, 6, 7, 8, 13)

    @JvmStatic
    fun isAccountRestricted(isWhiteList: Boolean): Boolean = isWhiteList && !AccountManager.getInstance().isWhiteListUser

    // Values below 1000 are taken as seconds
    @JvmStatic
    fun toMillis(duration: Long): Long = if (duration < 1000L) duration * 1000L else duration
}
