/*
 * Dismisses the cannot-unbind notice when its button is tapped; a null dialog is ignored.
 */
package com.dalvebex.android.mine.my

import android.content.DialogInterface

/**
 * 暂不能解除关系提示弹窗的按钮监听
 */
object MineFragmentUnbindListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
