/*
 * Dismisses the rose cost dialog when its give-up button is tapped, ignoring a null dialog.
 */
package com.dalvebex.android.mine.my

import android.content.DialogInterface

/**
 * 解除关系花费玫瑰弹窗的放弃按钮监听
 */
object MineFragmentCostRoseListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
