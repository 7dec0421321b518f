/*
 * Shows a dialog with a banner, avatar, title and content taken from a TokenEntity, whose button
 * opens the entity's link and reports the click. Callers use show, which builds the dialog, binds
 * the data and then displays it. The tokenEntity field is shared between bindData, which writes
 * it, and the button listener, which reads it only at click time. Because of that, the listener
 * works whichever runs first, initViews or bindData.
 */
package com.dalvebex.android.ui.dialog

import android.content.Context
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.dalvebex.android.R
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ext.dp40
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.widget.base.BaseDialogWindow
import com.dalvebex.android.entity.TokenEntity
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.util.DensityUtils

/**
 * @description 活动口令提示语弹框
 */
class ActivityCommandDialog(context: Context?) : BaseDialogWindow(context) {
    /**
     * Set only by bindData. While it is null, the go-get button just dismisses the dialog.
     */
    private var tokenEntity: TokenEntity? = null
    override fun initViews() {
        // Touching outside does not close the dialog, so only the close button or the go-get
        // button closes it.
        setCanceledOnTouchOutside(false)
        setListener()
        boldTitle()
    }

    override fun getWindowWidth(): Int {
        // The width is the screen width minus 80dp. For example, a 1080px screen at density 3
        // gives 1080 - 240 = 840px.
        return DensityUtils.getScreenWidth(BaseApplication.getAppContext()) - DensityUtils.dp2px(BaseApplication.getAppContext(), 80f)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_activity_command
    }

    private fun boldTitle() {
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle?.let {
            val paint = it.paint
            // Fake bold makes the paint draw heavier strokes, so the title looks bold without a
            // bold typeface.
            paint.isFakeBoldText = true
        }
    }

    private fun setListener() {
        val ivClose = findViewById<ImageView>(R.id.iv_close)
        ivClose?.clickWithTrigger {
            dismiss()
        }
        val btnGoGet = findViewById<Button>(R.id.btn_go_get)
        // If tokenEntity or its linkURL is null, the click skips opening and reporting. Access
        // point 484 records the user id and token with the click.
        btnGoGet?.clickWithTrigger {
            tokenEntity?.let {
                it.linkURL?.let { url ->
                    ActivitySwitchUtils.openHtml(url)
                    AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(484)
                        .setAccessPointDesc("口令弹层按钮点击次数")
                        .setExtString1(tokenEntity?.userId.toString())
                        .setExtString2(tokenEntity?.token).report()
                }
            }
            // Runs on every click, after the link was opened or skipped.
            dismiss()
        }
    }

    private fun bindData(tokenData: TokenEntity){
        tokenEntity = tokenData
        val ivBanner = findViewById<ImageView>(R.id.iv_banner)
        ivBanner?.let {
            // The banner_loading_small drawable stands in until the banner image loads.
            ImageLoaderUtil.loadImageWithPaddingAndScale(
                it,
                tokenData.bannerURL,
                R.drawable.banner_loading_small,
                10,
                0,
                10,
                0,
                ImageView.ScaleType.CENTER_CROP
            )
        }
        val ivAvatar = findViewById<ImageView>(R.id.iv_avatar)
        ivAvatar?.let {
            // The avatar is cropped to a centered square of dp40 size before loading.
            ImageLoaderUtil.loadAvatar(it, PhotoUrlUtils.cropSquareCentered(tokenData.avatarURL, dp40))
        }
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle?.let {
            it.text = tokenData.title
        }
        val tvContent = findViewById<TextView>(R.id.tv_content)
        tvContent?.let {
            it.text = tokenData.content
        }
    }
    companion object{
        @JvmStatic
        fun show(activity: BaseActivity,tokenData: TokenEntity){
            val dialog = ActivityCommandDialog(activity)
            // Data is bound before show so the dialog appears with its content already set.
            dialog.bindData(tokenData)
            dialog.show()
        }
    }
}
