/*
 * A dialog of tips shown before face certification. Its text includes how many roses verification
 * costs, read from the account's app config when the views are set up. It is 305 dp wide. The back
 * key closes it, but a touch outside does not. setOnGotoClickListener forwards a tap on the goto
 * button to a standard DialogInterface listener.
 */
package com.dalvebex.android.mine.auth

import android.content.Context
import android.content.DialogInterface
import android.widget.TextView

import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.utils.ext.dp2Px
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.widget.base.BaseDialogWindow
import com.dalvebex.android.mine.R

class FaceCertifyTipsDialog(context: Context) :
        BaseDialogWindow(context) {

    override fun getLayoutId(): Int {
        return R.layout.id_card_face_certify_dialog
    }

    override fun initViews() {
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        // Fills the tips string's format argument with verifyCostRoseNum, so changing that config
        // value changes the message.
        findViewById<TextView>(R.id.tv_tips).text = BaseApplication.getAppContext().getString(R.string.face_certify_dialog_tips,
                AccountManager.getInstance().appConfig.verifyCostRoseNum)
    }

    override fun getWindowWidth(): Int {
        // Converts 305 dp to pixels for the device density.
        return 305f.dp2Px()
    }

    fun setOnGotoClickListener(listener: DialogInterface.OnClickListener) {
        findViewById<TextView>(R.id.goto_face_certify)
                .clickWithTrigger {
                    // Reports the tap as BUTTON_POSITIVE with this dialog as the DialogInterface.
                    // This lambda does not dismiss the dialog.
                    listener.onClick(this, DialogInterface.BUTTON_POSITIVE)
                }
    }
}
