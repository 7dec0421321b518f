/*
 * Shows a modal prompt asking the user to turn on push notifications, in one of two looks chosen
 * by an integer type. The companion start() builds the dialog, applies the look through
 * updateContent(), shows it and records it as the current dialog so the companion dismiss() can
 * close it from elsewhere. updateContent() stores the type in pushType, and the click handlers set
 * in initViews() read it later to pick which analytics event to report before closing or opening
 * the system push settings.
 */
package com.dalvebex.android.message.ui.message.dialog

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dalvebex.android.common.framework.router.SystemRouter
import com.dalvebex.android.common.manager.BusinessConfigManager
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.widget.base.BaseDialogWindow
import com.dalvebex.android.message.R
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.RomUtils

class PushOpenDialog(activity: Activity) : BaseDialogWindow(activity) {

    /**
     * Stays 0 until updateContent() runs; with 0 or any value other than 1 or 2, the button
     * handlers report nothing and only close or route.
     */
    private var pushType = 0

    companion object {

        @JvmStatic
        fun start(activity: Activity, type: Int) {
            // Content is applied before show(), and the dialog becomes current only after show()
            // returns.
            val d = PushOpenDialog(activity)
            d.updateContent(type)
            d.setOnDismissListener {
                // Clears the reference only if this dialog is still the current one, so an older
                // dialog closing after a newer start() does not drop the newer one.
                if (currentDialog === d) currentDialog = null
            }
            d.show()
            currentDialog = d
        }

        /**
         * Holds one dialog at a time; a second start() replaces the reference without closing the
         * first dialog.
         */
        private var currentDialog: PushOpenDialog? = null

        fun dismiss() {
            currentDialog?.dismiss()
            currentDialog = null
        }
    }

    override fun getLayoutId() = R.layout.dialog_push_open

    /**
     * Types 1 and 2 each restyle views and report an exposure event; any other value changes no
     * view and reports nothing, though it is still stored in pushType.
     */
    fun updateContent(type: Int) {
        pushType = type
        when (type) {
            1 -> {
                // VIVO and OPPO ROMs get their own illustration; every other ROM falls back to the
                // hw image.
                when (RomUtils.getRom().getType()) {
                    RomUtils.RomType.VIVO -> findViewById<ImageView?>(R.id.iv_push)?.setImageResource(R.drawable.img_msg_notice_vivo)
                    RomUtils.RomType.OPPO -> findViewById<ImageView?>(R.id.iv_push)?.setImageResource(R.drawable.img_msg_notice_oppo)
                    else -> findViewById<ImageView?>(R.id.iv_push)?.setImageResource(R.drawable.img_msg_notice_hw)
                }

                AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(387)
                    .setAccessPointDesc("\u901a\u77e5\u6d6e\u6761\u7684\u5f39\u6846-\u66dd\u5149")
                    .report()
            }
            2 -> {
                findViewById<ImageView?>(R.id.iv_push)?.setImageResource(
                    R.drawable.img_msg_dialog_defalt
                )
                findViewById<ImageView?>(R.id.iv_push)?.apply {
                    layoutParams?.apply {
                        // Edits the existing layout params in place; 181dp becomes about 543px at
                        // density 3.
                        height = DensityUtils.dp2px(this@PushOpenDialog.context, 181f)
                    }
                }
                ImageLoaderUtil.loadImageDefault(
                    findViewById<ImageView?>(R.id.iv_push),
                    BusinessConfigManager.instance.businessName, R.drawable.img_msg_dialog_defalt
                )

                findViewById<TextView?>(R.id.tv_title)?.setText(R.string.open_notify_tip)

                // TextView.setTextSize(float) reads the value as sp, so the title is 20sp;
                // isFakeBoldText thickens the drawn glyphs without a bold typeface.
                findViewById<TextView?>(R.id.tv_title)?.textSize = 20f
                findViewById<TextView?>(R.id.tv_title)?.paint?.isFakeBoldText = true

                (findViewById<TextView?>(R.id.tv_title)?.layoutParams as ConstraintLayout.LayoutParams).apply {
                    topMargin = DensityUtils.dp2px(context, 30f)
                }

                findViewById<ImageView?>(R.id.iv_bg)?.visibility = View.VISIBLE

                AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(390)
                    .setAccessPointDesc("\u6d88\u606f\u5217\u8868-\u901a\u77e5\u5f39\u6846-\u66dd\u5149")
                    .report()
            }
        }
    }

    override fun initViews() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            when (pushType) {
                1 -> {
                    /*通知浮条的弹框-关闭按钮-点击*/
                    AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(389)
                        .setAccessPointDesc("\u901a\u77e5\u6d6e\u6761\u7684\u5f39\u6846-\u5173\u95ed\u6309\u94ae-\u70b9\u51fb")
                        .report()
                }
                2 -> {
                    AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(392)
                        .setAccessPointDesc("\u6d88\u606f\u5217\u8868-\u901a\u77e5\u5f39\u6846-\u5173\u95ed\u6309\u94ae-\u66dd\u5149")
                        .report()
                }
            }
            // Inside the instance, this call resolves to the dialog's own dismiss() because member
            // functions win over companion members; currentDialog is then cleared by the listener
            // set in start().
            dismiss()
        }
        findViewById<TextView>(R.id.tv_go_push_open).setOnClickListener {
            when (pushType) {
                1 -> {
                    /*通知浮条的弹框-去设置按钮-点击*/
                    AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(388)
                        .setAccessPointDesc("\u901a\u77e5\u6d6e\u6761\u7684\u5f39\u6846-\u53bb\u8bbe\u7f6e\u6309\u94ae-\u70b9\u51fb")
                        .report()
                }
                2 -> {
                    AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(391)
                        .setAccessPointDesc("\u6d88\u606f\u5217\u8868-\u901a\u77e5\u5f39\u6846-\u53bb\u8bbe\u7f6e-\u66dd\u5149")
                        .report()
                }
            }
            SystemRouter.gotoPushSetting(context)
            dismiss()
        }
        setCancelable(false)
    }

    /**
     * Screen width less 70dp; on a 1080px-wide screen at density 3 that is 1080 − 210 = 870px.
     */
    override fun getWindowWidth() = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 70f)
}
