/*
 * Keeps a process-wide cached list of decoration configs and resolves users' per-region decoration
 * IDs against it. It then sizes views, loads images into them and wires click handling.
 * setDecorations must run first; until then, getDecorationsForRegion returns null and
 * hasMissingDecorations reports true. applyDecoration maps a numeric type to a size field and an
 * image field, scales the size from a 480dpi base through parseSizeToRect, sets layout params and
 * loads the image. It then calls bindClickListener, which attaches a DecorationClickListener only
 * for medal types whose jumpType is positive. handleDecorationClick opens the banner route and
 * reports the click.
 */
package com.dalvebex.android.common.decoration

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.banner.NewBannerUtil
import com.dalvebex.android.common.entity.BannerEntity
import com.dalvebex.android.common.framework.router.constants.RouterFromType
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.ZAUtils
import com.talreren.lib.image.loader.ZAImageLoader
import com.talreren.lib.image.loader.target.SimpleBitmapTarget

/**
 * 装扮工具类
 * 提供装扮查找、装扮尺寸解析以及将装扮应用到 View 的公共方法
 */
object DecorationUtils {

    /**
     * 缓存的装扮列表
     */
    private var decorations: List<Decoration>? = null

    /**
     * 设置缓存的装扮列表
     */
    fun setDecorations(decorations: List<Decoration>?) {
        // The reference is stored as given, and a null or empty list makes every lookup below
        // treat the cache as absent.
        this.decorations = decorations
    }

    /**
     * 根据地区类型筛选并转换装扮
     * 根据地区类型从用户装扮数据中找到对应的装扮列表，然后根据装扮ID从缓存的 decorations 列表中获取完整的装扮对象
     * 
     * @param userDecorations 用户装扮列表
     * @param regionType 地区类型
     * @return 装扮列表，如果没有找到则返回 null
     */
    @JvmStatic
    fun getDecorationsForRegion(
        userDecorations: List<UserDecoration>?,
        regionType: Int
    ): List<Decoration>? {
        // The field is read once into a local, so the checks and loops below all work on one list
        // even if setDecorations replaces it in the meantime.
        val decorationsList = decorations
        if (decorationsList.isNullOrEmpty()) {
            return null
        }
        
        // Null comes back for an empty cache, empty input, a missing region and a region with no
        // items alike, so callers cannot tell these cases apart.
        if (userDecorations.isNullOrEmpty()) {
            return null
        }

        // 找到指定地区类型的 UserDecoration
        val userDecoration = userDecorations.firstOrNull { it.regionType == regionType } ?: return null

        val userDecorationItems = userDecoration.decorates
        if (userDecorationItems.isNullOrEmpty()) {
            return null
        }

        // 根据装扮ID从缓存的 decorations 列表中获取完整的装扮对象
        val decorationList = mutableListOf<Decoration>()
        // The output follows the order of the user's items, not of the cache. An ID absent from
        // the cache is dropped silently, and an ID that matches several cache entries adds each of
        // them. Example: items [5, 9] against a cache holding 9 then 5 give [5, 9], and items [5,
        // 7] with no 7 cached give [5]. The result can be empty, unlike the null returns above.
        for (item in userDecorationItems) {
            for (decoration in decorationsList) {
                if (decoration.decorateId == item.decorateId) {
                    decorationList.add(decoration)
                }
            }
        }

        return decorationList
    }

    /**
     * 检测是否存在缺失的装扮配置
     * 遍历所有用户装扮，检查是否都在本地 decorations 列表中能找到对应的配置
     * 
     * @param userDecorations 用户装扮列表
     * @return true 表示本地配置为空或存在缺失的装扮配置
     */
    @JvmStatic
    fun hasMissingDecorations(userDecorations: List<UserDecoration>?): Boolean {
        val decorationsList = decorations
        // 本地 decorations 列表为空
        if (decorationsList.isNullOrEmpty()) {
            // This check comes first, so an empty cache counts as missing even when the user has
            // no decorations at all.
            return true
        }

        // 用户装扮列表为空
        if (userDecorations.isNullOrEmpty()) {
            return false
        }

        // 遍历所有区域的装扮，检查是否都能在本地配置中找到
        for (userDecoration in userDecorations) {
            val userDecorationItems = userDecoration.decorates
            if (userDecorationItems.isNullOrEmpty()) {
                continue
            }
            
            // 遍历该区域下的每个装扮，检查是否在本地配置中存在
            for (item in userDecorationItems) {
                // Each item is a linear search over the cache, and the first ID not found in any
                // region ends the scan with true.
                val decoration = decorationsList.find { it.decorateId == item.decorateId }
                if (decoration == null) {
                    // 找到一个缺失的装扮配置
                    return true
                }
            }
        }

        // 所有装扮配置都找到了
        return false
    }

    /**
     * 解析尺寸字符串为 Rect 对象
     * 支持格式: "720X1280" 或 "720x1280"
     * 按 480dpi（3x）基准，根据当前屏幕密度缩放
     */
    @JvmStatic
    fun parseSizeToRect(size: String?): Rect {
        // A null or empty size gives an empty Rect, which applyDecoration takes as the signal to
        // leave the view alone.
        if (size.isNullOrEmpty()) {
            return Rect()
        }
        
        // 支持两种格式: "720X1280" 或 "720x1280"
        val parts = if (size.contains("X")) {
            // Uppercase X is checked first, so a string containing both letters splits only on the
            // uppercase one.
            size.split("X")
        } else {
            size.split("x")
        }
        var width = 0f
        var height = 0f
        if (parts.isNotEmpty()) {
            width = ZAUtils.parseFloatSafe(parts[0])
        }
        // A string with no separator sets only the width and leaves height 0, which makes the Rect
        // empty. Any parts past the second are ignored.
        if (parts.size > 1) {
            height = ZAUtils.parseFloatSafe(parts[1])
        }
        
        // 根据当前屏幕密度调整尺寸
        // 尺寸以 480dpi（3x）下的像素给出，需要按当前密度进行比例缩放
        val context = BaseApplication.getContext()
        val resources = context.resources
        val currentDensity = resources.displayMetrics.densityDpi
        val baseDensity = 480 // 3x = 480 DPI，基准密度
        
        if (currentDensity == baseDensity) {
            // 当前密度与基准密度相同，直接返回
            return Rect(0, 0, width.toInt(), height.toInt())
        } else {
            // 根据当前密度和基准密度的比例调整尺寸
            val scaleRatio = currentDensity.toFloat() / baseDensity.toFloat()
            val adjustedWidth = width * scaleRatio
            val adjustedHeight = height * scaleRatio
            // Example: "90X30" on a 320dpi screen gives a ratio of 0.6667 and a size of 60 by 20.
            // On 420dpi, a ratio of 0.875 gives 78.75 and 26.25, which toInt truncates to 78 and
            // 26.
            return Rect(0, 0, adjustedWidth.toInt(), adjustedHeight.toInt())
        }
    }

    /**
     * 应用装扮到 View
     * 按装扮类型取对应的尺寸和图片填充到 View
     * 
     * @param targetView 目标 View（用于设置图片或背景）
     * @param decoration 装扮对象
     * @param type 装扮类型
     * @param sourceId 源ID，点击跳转时传入
     * @param position 位置，点击跳转时传入
     */
    @JvmStatic
    fun applyDecoration(
        targetView: View,
        decoration: Decoration,
        type: Int,
        sourceId: Long = 0L,
        position: Int = 0
    ) {
        // 获取尺寸字段
        val sizeStr = when (type) {
            // Types 1 to 8 and 10 each read their own size field. Any other type yields null and
            // returns at the empty-size check below.
            1 -> decoration.enterEffectSize
            2 -> decoration.chatHeadSize
            3 -> decoration.chatMedalSize
            4 -> decoration.chatBgSize
            5 -> decoration.profilePopHeadSize
            6 -> decoration.profilePopMedalSize
            7 -> decoration.chatHeadRightMedalSize
            8 -> decoration.profileMedalSize
            10 -> decoration.profilePopTopSize
            else -> null
        }

        // 解析尺寸
        val sizeRect = parseSizeToRect(sizeStr)
        // An empty size returns before layout params, image or click listener are touched, so a
        // reused view keeps its earlier image and any listener it had.
        if (sizeRect.isEmpty) {
            return
        }

        // 设置 View 的布局参数
        if (targetView.layoutParams != null) {
            // Existing params are changed in place, so a parent-specific subclass and its margins
            // are kept.
            targetView.layoutParams.apply {
                width = sizeRect.width()
                height = sizeRect.height()
            }
        } else {
            // A plain ViewGroup.LayoutParams is created only when the view has none yet.
            targetView.layoutParams = ViewGroup.LayoutParams(sizeRect.width(), sizeRect.height())
        }

        // 获取图片URL
        val imgUrl = when (type) {
            1 -> decoration.enterEffectImg
            2 -> decoration.chatHeadImg
            3 -> decoration.chatMedalImg
            4 -> decoration.chatBgImg
            5 -> decoration.profilePopHeadImg
            6 -> decoration.profilePopMedalImg
            7 -> decoration.chatHeadRightMedalImg
            8 -> decoration.profileMedalImg
            9 -> decoration.horseSvg
            10 -> decoration.profilePopTopImg
            else -> null
        }

        // 加载图片
        if (imgUrl != null) {
            // An ImageView gets the image as its content; any other view gets the bitmap as its
            // background once it arrives asynchronously. The click listener below is bound only
            // inside this branch, so a null URL leaves any earlier listener in place.
            if (targetView is ImageView) {
                // ImageView 直接加载图片
                ImageLoaderUtil.loadImage(targetView, imgUrl)
            } else {
                // 其他View类型异步加载图片并设置为背景
                ZAImageLoader.getLoader()
                    .with(targetView.context)
                    .load(imgUrl)
                    .into(object : SimpleBitmapTarget() {
                        override fun onResourceReady(bitmap: Bitmap?) {
                            // A null bitmap leaves the current background unchanged.
                            if (bitmap != null) {
                                targetView.background = BitmapDrawable(targetView.getResources(), bitmap)
                            }
                        }
                    })
            }

            // 绑定点击事件（如果配置了跳转且类型支持点击）
            bindClickListener(targetView, type, decoration, sourceId, position)
        }
    }

    /**
     * 绑定点击监听器
     * 处理勋章等装扮的点击跳转和埋点
     * 
     * @param targetView 目标 View
     * @param type 装扮类型
     * @param decoration 装扮对象
     * @param sourceId 源ID，点击跳转时传入
     * @param position 位置，点击跳转时传入
     */
    @JvmStatic
    fun bindClickListener(
        targetView: View,
        type: Int,
        decoration: Decoration,
        sourceId: Long,
        position: Int
    ) {
        // 判断类型是否支持点击
        if (!isClickableType(type)) {
            // Non-medal types return without touching existing listeners, so only types 3, 6, 7
            // and 8 are ever cleared or bound here.
            return
        }

        // 判断是否配置了跳转
        val lotteryBannerType = decoration.jumpType
        // This is the same jump rule as in handleDecorationClick: a null or non-positive jumpType
        // clears any listener bound earlier and binds nothing.
        if (lotteryBannerType == null || lotteryBannerType <= 0) {
            targetView.setOnClickListener(null)
            // Passing null to setOnClickListener does not reset the clickable state, so it is
            // cleared explicitly.
            targetView.isClickable = false
            return
        }

        // 绑定点击事件
        targetView.setOnClickListener(
            DecorationClickListener(type, decoration, sourceId, position)
        )
    }

    /**
     * 处理装扮点击事件
     * 完成跳转和埋点操作
     * 
     * @param context 上下文，用于跳转
     * @param type 装扮类型
     * @param decoration 装扮对象
     * @param sourceId 源ID，跳转时传入
     * @param position 位置，跳转时传入
     */
    @JvmStatic
    fun handleDecorationClick(
        context: Context,
        type: Int,
        decoration: Decoration,
        sourceId: Long,
        position: Int
    ) {
        val lotteryBannerType = decoration.jumpType
        // The decoration is held by reference, so this reads jumpType as it is at click time, not
        // as it was when the listener was bound.
        if (lotteryBannerType == null || lotteryBannerType <= 0) {
            return
        }

        // 构造 BannerEntity 进行跳转
        val bannerEntity = BannerEntity().apply {
            // jumpType becomes the banner type and jumpJson, possibly null, the extra parameters,
            // so where the jump goes is decided by NewBannerUtil. The report that follows carries
            // decorateId and the slot type as its two integer extras.
            this.bannerType = lotteryBannerType
            this.extParam = decoration.jumpJson
        }

        // 使用 NewBannerUtil 进行跳转
        NewBannerUtil.openBanner(
            context,
            bannerEntity,
            -1,
            sourceId,
            position,
            RouterFromType.DEFAULT,
            true
        )

        // 埋点
        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(452)
            .setAccessPointDesc("勋章点击")
            .setExtInt1(decoration.decorateId)
            .setExtInt2(type)
            .report()
    }

    /**
     * 判断装扮类型是否支持点击
     * 目前支持点击的类型：勋章类型
     */
    @JvmStatic
    fun isClickableType(type: Int): Boolean {
        // These are the medal slots: chat medal 3, profile popup medal 6, chat right-of-avatar
        // medal 7 and profile medal 8. Every other type, chat background included, is never made
        // clickable here.
        return type == 3 ||
                type == 6 ||
                type == 7 ||
                type == 8
    }
}
