/*
 * Builds the grey, separator-delimited summary line for a matchmaker profile as a coloured span.
 * Text segments and their colours go into two parallel lists kept the same length, so each colour
 * belongs to the segment at the same index. Age is always present, while work city and height
 * appear only when set. A null receiver yields an empty builder.
 */
@file:JvmName("MatchMakerConsultAdapterKt")

package com.dalvebex.android.live.adapter

import android.text.SpannableStringBuilder
import android.text.TextUtils
import com.dalvebex.android.common.utils.ResourceUtil
import com.dalvebex.android.common.utils.StringDesignUtil
import com.dalvebex.android.live.R
import com.dalvebex.android.live.one_to_one_chat_video.entity.MathcMakerProfileEntity

fun MathcMakerProfileEntity?.buildProfileSummarySpan(): SpannableStringBuilder {
    this?.let { t ->
        var list = arrayListOf<String>()
        var color = arrayListOf<Int>()

        list.add("${t.age}")
        color.add(ResourceUtil.getColor(R.color.color_999999))

        list.add(" | ")
        color.add(ResourceUtil.getColor(R.color.color_d8d8d8))

        if (!TextUtils.isEmpty(t.workcity)) {
            list.add("${t.workcity}")
            color.add(ResourceUtil.getColor(R.color.color_999999))

            list.add(" | ")
            color.add(ResourceUtil.getColor(R.color.color_d8d8d8))
        }

        // 身高
        val height = t.height
        // Zero or negative heights are omitted, along with their separator.
        if (height > 0) {
            list.add("${height}cm")
            color.add(ResourceUtil.getColor(R.color.color_999999))

            list.add(" | ")
            color.add(ResourceUtil.getColor(R.color.color_d8d8d8))
        }

        // drop the trailing separator
        if (list.isNotEmpty()) {
            list.removeAt(list.lastIndex)
            color.removeAt(color.lastIndex)
        }

        return StringDesignUtil.buildColoredTextFromList(list, color)
    }
    return SpannableStringBuilder()
}

/**
 * Delegates to buildProfileSummarySpan, so it is equally tolerant of a null profile.
 */
fun MathcMakerProfileEntity?.buildProfileSummary(): SpannableStringBuilder {
    return buildProfileSummarySpan()
}
