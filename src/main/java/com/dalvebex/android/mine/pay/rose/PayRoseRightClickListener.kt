/*
 * Right-hand title bar click handler, set in PayRoseActivity.init, that opens the rose record
 * screen.
 */
package com.dalvebex.android.mine.pay.rose

import android.view.View
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils

object PayRoseRightClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        ActivitySwitchUtils.openRoseRecord()
    }
}
