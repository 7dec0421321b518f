/*
 * Builds the app's standard CommonDialog from a DialogConfig. createSaveChangeDialog fills a
 * config with the yes/no save prompt and hands it to createDialog. createDialog first styles all
 * four buttons, then lays out title and content, then builds each button label. Last, it sets
 * visibility, margins and sizes according to which texts are empty. Later calls on the dialog
 * override earlier ones, so the visibility set at the end wins over the defaults in the opening
 * chain. createNonCancelableBuilder stands apart and returns a plain AlertDialog builder.
 */
package com.dalvebex.android.common.utils

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.R
import com.talreren.base.util.DensityUtils

/**
 * 公共弹框配置工具类
 */
object ZADialogUtils {

    /**
     * 创建不能点击空白处退出的弹框构建器
     */
    @JvmStatic
    fun createNonCancelableBuilder(context: Context): AlertDialog.Builder {
        // Dialogs from this builder ignore the back key and touches outside; callers still add
        // buttons and call create or show.
        return AlertDialog.Builder(context).setCancelable(false)
    }

    /**
     * 创建保存修改信息弹出框
     */
    @JvmStatic
    fun createSaveChangeDialog(context: Context,
                               negativeListener: DialogInterface.OnClickListener,
                               positiveListener: DialogInterface.OnClickListener): CommonDialog {
        val title = context.getString(R.string.is_save_change)
        val leftBtnText = context.getString(R.string.no)
        val rightBtnText = context.getString(R.string.yes)
        // The config gets no content, so content is left to DialogConfig's default. The non-empty
        // title takes the title branch of createDialog. "No" with negativeListener becomes the
        // left button and "Yes" with positiveListener the right.
        val config = DialogConfig(context = context, title = title, leftBtnText = leftBtnText, rightBtnText = rightBtnText, leftBtnClickListener = negativeListener, rightBtnClickListener = positiveListener)
        return createDialog(config)
    }

    @JvmStatic
    fun createDialog(config: DialogConfig): CommonDialog {
        // config.context must be an Activity, or this cast throws ClassCastException. The chain
        // shows the first button pair and hides the second pair by default. The second pair's
        // clicks go to the config's onDismissListener and onCancelListener. The close button shows
        // only when autoDismiss is true.
        val dialog = CommonDialog(config.context as Activity).setLeftButtonVisibility(View.VISIBLE)
                //左按钮
                .setLeftButtonBackground(R.drawable.btn_dialog_stroke_bg)
                .setLeftButtonTextColor(R.color.color_ff2e7f)
                .setLeftButtonTextSize(15f)
                .setLeftClickListener(config.leftBtnClickListener)
                .setRightButtonVisibility(View.VISIBLE)
                //右按钮
                .setRightButtonBackground(R.drawable.btn_dialog_full_bg)
                .setRightButtonTextColor(R.color.white)
                .setRightButtonTextSize(15f)
                .setRightClickListener(config.rightBtnClickListener)
                .setLeftButton2Visibility(View.GONE)
                //左按钮2
                .setLeftButton2Background(R.drawable.btn_dialog_stroke_bg)
                .setLeftButton2TextColor(R.color.color_ff2e7f)
                .setLeftButton2TextSize(15f)
                .setLeft2ClickListener(config.onDismissListener)
                .setRightButton2Visibility(View.GONE)
                //右按钮2
                .setRightButton2Background(R.drawable.btn_dialog_full_bg)
                .setRightButton2TextColor(R.color.white)
                .setRightButton2TextSize(15f)
                .setRight2ClickListener(config.onCancelListener)
                //关闭按钮
                .setCloseButtonVisibility(if (config.autoDismiss) View.VISIBLE else View.GONE)
                .setCancelable(config.cancelable)
                .setCloseClickListener(config.closeBtnClickListener)
        if (config.title.isNotEmpty()) {
            //title
            dialog.setPrimaryTextVisibility(View.VISIBLE)
                    .setPrimaryTextMargins(44f, 13f, 44f, 13f)
                    .setPrimaryTextSize(18f)
                    .setPrimaryTextColor(R.color.color_333333)
                    .setPrimaryText(config.title)
                    .setPrimaryTextSingleLine(true)
                    .setPrimaryTextGravity(Gravity.CENTER)
                    //分割线
                    .setLineVisibility(View.VISIBLE)
                    .setLineColor(R.color.color_f5f5f5)
                    .setLineHeight(1f)
                    //弹框内容
                    .setThirdTextVisibility(View.VISIBLE)
                    .setThirdTextMargins(25f, 9f, 25f, 15f)
                    .setThirdTextSize(15f)
                    .setThirdTextColor(R.color.color_666666)
                    .setThirdText(config.content)
                    .setThirdTextGravity(Gravity.CENTER)
        } else {
            //primary text
            dialog.setPrimaryTextVisibility(View.VISIBLE)
                    .setPrimaryTextMargins(25f, 40f, 25f, 20f)
                    .setPrimaryTextColor(R.color.color_333333)
                    .setPrimaryTextSize(15f)
                    .setPrimaryText(config.content)
                    .setPrimaryTextSingleLine(false)
                    .setPrimaryTextGravity(Gravity.CENTER)
        }
        val isSingleLineLeft: Boolean
        val isSingleLineRight: Boolean
        // One 12 dip size span (the true flag means dip) is shared by all four labels below. Each
        // label block follows one pattern. With a sub text, the label becomes "main\nsub", the
        // part after the newline is tinted and shrunk, and the button is set multi-line. Otherwise
        // the plain main text is used on a single line.
        val span = AbsoluteSizeSpan(12, true)
        isSingleLineLeft = if (config.leftBtnSubText.isNotEmpty()) {
            val label = config.leftBtnText.toString() + "\n" + config.leftBtnSubText
            val ssb = SpannableStringBuilder(label)
            // Worked example: leftBtnText "No" with sub "Later" gives "No\nLater" of length 8.
            // index = 2 + 1 = 3 skips the newline, so both spans cover "Later" at 3..8.
            val index = config.leftBtnText.length + 1
            // Sub text colors are resolved through the application context, not config.context.
            val subColor = ContextCompat.getColor(BaseApplication.getAppContext(), R.color.color_60_ff2e7f)
            ssb.setSpan(ForegroundColorSpan(subColor), index, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.setSpan(span, index, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            dialog.setLeftButtonText(ssb)
            false
        } else {
            dialog.setLeftButtonText(config.leftBtnText)
            true
        }
        dialog.setLeftButtonSingleLine(isSingleLineLeft)
        val isSingleLineLeft2: Boolean
        // The second left button takes its main text from tipTitle and its sub line from
        // tipContent. Only a non-empty tipContent triggers the two-line form, so tipTitle alone
        // gives a single-line label.
        isSingleLineLeft2 = if (config.tipContent.isNotEmpty()) {
            val label = config.tipTitle.toString() + "\n" + config.tipContent
            val ssb = SpannableStringBuilder(label)
            val index = config.tipTitle.length + 1
            val subColor = ContextCompat.getColor(BaseApplication.getAppContext(), R.color.color_60_ff2e7f)
            ssb.setSpan(ForegroundColorSpan(subColor), index, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.setSpan(span, index, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            dialog.setLeftButton2Text(ssb)
            false
        } else {
            dialog.setLeftButton2Text(config.tipTitle)
            true
        }
        dialog.setLeftButton2SingleLine(isSingleLineLeft2)
        isSingleLineRight = if (config.rightBtnSubText.isNotEmpty()) {
            val label = config.rightBtnText.toString() + "\n" + config.rightBtnSubText
            val ssb = SpannableStringBuilder(label)
            val index = config.rightBtnText.length + 1
            // Right-side sub lines use white_60 instead of the left-side color, to go with the
            // white main text set on the right buttons.
            val subColor = ContextCompat.getColor(BaseApplication.getAppContext(), R.color.white_60)
            ssb.setSpan(ForegroundColorSpan(subColor), index, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.setSpan(span, index, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            dialog.setRightButtonText(ssb)
            false
        } else {
            dialog.setRightButtonText(config.rightBtnText)
            true
        }
        dialog.setRightButtonSingleLine(isSingleLineRight)
        val isSingleLineRight2: Boolean
        // For the second right button, tipLeft is the main text and tipRight the sub line. For
        // example, tipLeft "Pay" with an empty tipRight gives the single-line label "Pay".
        isSingleLineRight2 = if (config.tipRight.isNotEmpty()) {
            val label = config.tipLeft.toString() + "\n" + config.tipRight
            val ssb = SpannableStringBuilder(label)
            val index = config.tipLeft.length + 1
            val subColor = ContextCompat.getColor(BaseApplication.getAppContext(), R.color.white_60)
            ssb.setSpan(ForegroundColorSpan(subColor), index, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.setSpan(span, index, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            dialog.setRightButton2Text(ssb)
            false
        } else {
            dialog.setRightButton2Text(config.tipLeft)
            true
        }
        dialog.setRightButton2SingleLine(isSingleLineRight2)
        // An empty left text hides the left button. The right button then gets 25 margins on both
        // sides and a 50dp height; beside the left one it is as tall as the taller label (at least
        // the layout's 44dp), so a sub line shows whole.
        if (config.leftBtnText.isNotEmpty()) {
            dialog.setLeftButtonVisibility(View.VISIBLE)
                    .setLeftButtonMargins(25f, 0f, 0f, 25f)
                    .setRightButtonVisibility(View.VISIBLE)
                    .setRightButtonMargins(10f, 0f, 25f, 25f)
                    .setRightButtonSize(0, ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            dialog.setLeftButtonVisibility(View.GONE)
                    .setRightButtonVisibility(View.VISIBLE)
                    .setRightButtonMargins(25f, 0f, 25f, 15f)
                    .setRightButtonSize(0, DensityUtils.dp2px(config.context, 50f))
        }
        // The second button row is shown only when tipTitle or tipLeft is non-empty. tipTitle
        // takes precedence and shows both second buttons at a 40dp height. tipLeft alone shows
        // just the second right button, 50dp high with 25 margins on each side. With both empty
        // nothing here runs, and both second buttons keep the GONE from the opening chain.
        if (config.tipTitle.isNotEmpty()) {
            dialog.setButtonLayoutVisibility(View.VISIBLE)
                    .setLeftButton2Visibility(View.VISIBLE)
                    .setLeftButton2Margins(25f, 0f, 0f, 25f)
                    .setRightButton2Visibility(View.VISIBLE)
                    .setRightButton2Margins(10f, 0f, 25f, 25f)
                    .setRightButton2Size(0, DensityUtils.dp2px(config.context, 40f))
        } else if (config.tipLeft.isNotEmpty()) {
            dialog.setButtonLayoutVisibility(View.VISIBLE)
                    .setLeftButton2Visibility(View.GONE)
                    .setRightButton2Visibility(View.VISIBLE)
                    .setRightButton2Margins(25f, 0f, 25f, 15f)
                    .setRightButton2Size(0, DensityUtils.dp2px(config.context, 50f))
        }

        // The custom view is added after all text and button setup; a null customView adds
        // nothing.
        config.customView?.let { dialog.addCustomView(it) }
        return dialog
    }

}
