/*
 * Fetches a banner for intercept type 1 and, for a .webp link, shows it as a fullscreen image ad
 * over the given container. show asks NewBannerPresenter for banners. A .webp link is preloaded
 * with Glide and its URL, size and entity are kept in fields, while any other link is opened at
 * once as a transparent HTML page. Empty or failed results call register(), and a successful
 * preload calls unregister(). hide later reads the stored fields to build a FullscreenAdLayout,
 * load the image into it and report an exposure once it is drawn.
 */
package com.dalvebex.android.ui.intercept_dialog.biz_ad

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dalvebex.android.R
import com.dalvebex.android.common.banner.NewBannerEntity
import com.dalvebex.android.common.banner.NewBannerPresenter
import com.dalvebex.android.common.banner.NewBannerUtil
import com.dalvebex.android.common.banner.NewBannerView
import com.dalvebex.android.common.entity.BannerEntity
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.ui.MainActivity
import com.dalvebex.android.ui.intercept_dialog.InterceptTask
import com.talreren.base.util.DensityUtils

import org.jetbrains.anko.sdk27.coroutines.onClick

class BizAdTask : InterceptTask(1) {

    /**
     * bannerUrl, imageWidth, imageHeight and bannerEntity are written together by loadImage on
     * success; hide treats a missing URL or entity as nothing to show.
     */
    private var bannerUrl: String? = null

    private var imageWidth = 0

    private var imageHeight = 0

    private var bannerEntity: BannerEntity? = null

    /**
     * Used as the exposure report's extInt1, passed to openBanner, and returned as the banner
     * count.
     */
    private val taskId = 6

    /**
     * Displays the stored ad; with no preloaded URL or entity it calls removeById and stops. The
     * image height keeps the aspect ratio at screen width minus 40 dp: a 1080 px screen at density
     * 3 with an 800x1200 image gives (1080 - 120) * 1.5 = 1440 px.
     */
    override fun hide(activity: MainActivity, parent: ViewGroup) {
        val bannerUrl = bannerUrl
        val bannerEntity = bannerEntity
        if (bannerUrl.isNullOrEmpty() || bannerEntity == null) {
            removeById()
            return
        }
        // 按图片宽高比换算广告图高度
        val imageHeight =
                ((DensityUtils.getScreenWidth(parent.context) - DensityUtils.dp2px(parent.context, 40f).toFloat()) * (imageHeight.toFloat() / imageWidth.toFloat())).toInt()

        val fullscreenLayout = FullscreenAdLayout(parent.context)
        // Added with MATCH_PARENT as the container's newest child, so it covers the whole
        // container above the views already in it.
        parent.addView(fullscreenLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val ivWebp: ImageView = fullscreenLayout.findViewById(R.id.webp)
        ivWebp.layoutParams = ivWebp.layoutParams.apply {
            this.height = imageHeight
        }
        ivWebp.onClick {
            parent.removeView(fullscreenLayout)
            NewBannerUtil.openBanner(activity, bannerEntity, taskId)
            removeById()
        }
        loadInto(ivWebp, bannerUrl, object : RequestListener<Drawable> {

            override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean): Boolean {
                // If the image cannot be drawn, the overlay is removed so the dark,
                // touch-consuming layer does not stay on screen with nothing in it.
                parent.removeView(fullscreenLayout)
                removeById()
                return false
            }

            override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean): Boolean {
                // The exposure is reported only once the image has actually loaded into the view.
                AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(187)
                        .setAccessPointDesc("广告曝光")
                        .setExtInt1(taskId)
                        .setExtString3(bannerEntity.bannerID.toString())
                        .report()
                // Returning false leaves Glide to carry on with its normal handling of the target.
                return false
            }
        })

    }

    override fun show(activity: MainActivity, parent: ViewGroup) {
        NewBannerPresenter(object : NewBannerView {

            override fun showBanners(bannerList: List<NewBannerEntity>?) {
                if (bannerList.isNullOrEmpty()) {
                    register()
                    return
                }
                val bannerEntity = bannerList[0]
                val linkUrl = bannerEntity.linkURL
                if (TextUtils.isEmpty(linkUrl)) {
                    register()
                    return
                }
                // Only .webp links are shown natively; they are preloaded first so hide has the
                // image size it needs for the layout.
                if (linkUrl.endsWith(".webp")) {
                    loadImage(activity, bannerEntity, linkUrl)
                } else {
                    // Other links open straight away as a transparent HTML page and count as an
                    // exposure at once, without waiting for hide.
                    ActivitySwitchUtils.openTransparentHtml(linkUrl, taskType)
                    AccessPointReporter.create()
                            .setResourceKey("interestingdate")
                            .setAccessPoint(187)
                            .setAccessPointDesc("广告曝光")
                            .setExtInt1(taskId)
                            .setExtString3(bannerEntity.bannerID.toString())
                            .report()
                }
            }

            override fun getBannerCount() = taskId

        }).requestBanners(0)
    }

    private fun loadImage(context: MainActivity, bannerEntity: NewBannerEntity, imageUrl: String) {
        // submit() runs the load with no view target, here only to obtain the drawable and its
        // size; DiskCacheStrategy.RESOURCE keeps the decoded image in Glide's disk cache.
        Glide.with(context)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                    ): Boolean {
                        // A null drawable is handled the same way as onLoadFailed.
                        resource ?: run {
                            register()
                            return false
                        }
                        this@BizAdTask.bannerUrl = imageUrl
                        this@BizAdTask.imageWidth = resource.intrinsicWidth
                        this@BizAdTask.imageHeight = resource.intrinsicHeight
                        this@BizAdTask.bannerEntity = bannerEntity.toBannerEntity()
                        unregister()
                        return false
                    }

                    override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                    ): Boolean {
                        register()
                        return false
                    }

                })
                .submit()

    }

    private fun loadInto(
            ivWebp: ImageView, imagePath: String, listener: RequestListener<Drawable>
    ) {
        Glide.with(ivWebp).load(imagePath).listener(listener).into(ivWebp)
    }

}
