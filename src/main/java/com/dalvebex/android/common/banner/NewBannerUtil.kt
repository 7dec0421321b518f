/*
 * Opens the destination of a tapped banner through ZARouter, then reports the click. When the
 * entity's extParam map exists, title, URL, anchor ID, sub-tab and, if asked, source are taken
 * from it. Without extParam, the caller's anchorId is used and the other values keep their
 * defaults. The whole extParam also travels to the router as JSON, and the click report is sent
 * only for a non-negative position.
 */
package com.dalvebex.android.common.banner

import android.content.Context

import com.dalvebex.android.common.entity.BannerEntity
import com.dalvebex.android.common.framework.router.ZARouter
import com.dalvebex.android.common.framework.router.constants.RouterFromType
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.ZAUtils
import com.dalvebex.android.common.utils.ext.url
import com.talreren.im.utils.JsonUtils

class NewBannerUtil {
    companion object {
        /**
         * 广告条跳转
         *
         * @param useExtSource 是否在还未支持source的时候用ext对source进行赋值
         */
        @JvmStatic
        @JvmOverloads
        fun openBanner(
            context: Context?,
            entity: BannerEntity,
            position: Int,
            anchorId: Long = 0L,
            liveType: Int = 0,
            routerFromType: RouterFromType = RouterFromType.BANNER,
            useExtSource: Boolean = false,
        ) {
            // A null context ends the call with no routing and no report.
            context ?: return
            var title = ""
            var url = ""
            // Defaults when extParam lacks them: blank title and URL, anchor 0 and sub-tab -1.
            var actualAnchorId = 0L
            var subTab = -1
            var actualSource = entity.source
            val extParam = entity.extParam
            if (extParam != null) { // extParam有字段, 则以ext中的数据为准
                if (extParam["title"] != null) {
                    title = extParam["title"] as String
                }
                if (extParam["url"] != null) {
                    var tempUrl = extParam["url"] as String
                    val paramsMap = HashMap<String, String>(2)
                    // Only positive anchorId and liveType go into the map passed to url(); with
                    // anchorId 5 and liveType 0 the map holds just anchorId=5.
                    if (anchorId > 0) {
                        paramsMap["anchorId"] = anchorId.toString()
                    }
                    if (liveType > 0) {
                        paramsMap["liveType"] = liveType.toString()
                    }
                    tempUrl = tempUrl.url(paramsMap)
                    url = tempUrl
                }
                // An anchorId in extParam replaces the caller's. A Number such as 12.0 becomes 12,
                // other values are parsed as text, and text that is not a whole number gives 0.
                if (extParam["anchorId"] != null) {
                    val anchorIdTemp = extParam["anchorId"]
                    actualAnchorId = when (anchorIdTemp) {
                        is Number -> { // 类型判断为Number, 有可能是数字也有可能是Double等, 需要进行转换
                            anchorIdTemp.toLong()
                        }
                        else -> { // 其他, 当做String处理
                            try {
                                anchorIdTemp.toString().toLong()
                            } catch (ignore: Exception) {
                                0L
                            }
                        }
                    }
                } else {
                    actualAnchorId = anchorId
                }
                // subTab follows the same conversion rules but falls back to -1 when the text is
                // not an integer.
                if (extParam["subTab"] != null) {
                    val subTabTemp = extParam["subTab"]
                    subTab = when (subTabTemp) {
                        is Number -> {
                            subTabTemp.toInt()
                        }
                        else -> {
                            try {
                                subTabTemp.toString().toInt()
                            } catch (ignore: Exception) {
                                -1
                            }
                        }
                    }
                }
                // A nonzero Int bannerID from extParam is written into the entity only when the
                // entity's own ID is 0, so the click report below then carries it.
                val bannerId = extParam["bannerID"] as? Int
                if (bannerId != null && bannerId != 0 && entity.bannerID == 0) {
                    entity.bannerID = bannerId
                }
                // With useExtSource, the extParam source is read as a float and truncated, so
                // "3.0" gives 3; a result of 0 keeps entity.source.
                if (useExtSource) {
                    val extSource = extParam["source"]
                    val extSourceInt = ZAUtils.parseFloatSafe("$extSource").toInt()
                    if (extSourceInt != 0) {
                        actualSource = extSourceInt
                    }
                }
            } else {
                actualAnchorId = anchorId
            }
            // 先按照正常的进行跳转
            ZARouter.instance
                .setType(entity.bannerType)
                .setTargetId(actualAnchorId)
                .setFromType(routerFromType)
                .setSourceType(actualSource)
                .withStringValue(title)
                .setHtmlUrl(url)
                .setIndex(subTab)
                .setExtraJson(JsonUtils.toJson(entity.extParam)) // 增加extParam
                .route(context)
            // Routing has already happened; a negative position only skips the click report, so
            // passing -1 routes without reporting.
            if (position < 0) {
                return
            }
            // 上报广告点击及位置信息
            AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(188)
                .setAccessPointDesc("广告点击")
                .setExtInt1(position)
                .setExtInt2(entity.bannerID)
                .report()
        }
    }
}
