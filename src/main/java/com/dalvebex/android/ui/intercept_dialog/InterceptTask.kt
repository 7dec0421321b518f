package com.dalvebex.android.ui.intercept_dialog

import android.view.ViewGroup
import com.dalvebex.android.ui.MainActivity

/**
 * One home-page pop-up of InterceptDialogManager, by type (1 ad, 2 task-centre sign-in, 3 say-hi,
 * 4 WeChat bind). show() checks or fetches what the pop-up needs and ends with unregister() (hand it
 * to the manager to be put on screen) or register() (nothing to show); hide() puts it on screen when
 * its turn comes, and removeById() tells the manager it is gone.
 */
abstract class InterceptTask(val taskType: Int) {

    abstract fun show(activity: MainActivity, parent: ViewGroup)

    abstract fun hide(activity: MainActivity, parent: ViewGroup)

    fun register() {
        InterceptDialogManager.markTaskFailed(this)
    }

    fun unregister() {
        InterceptDialogManager.registerTask(this)
    }

    fun registerForced() {
        InterceptDialogManager.registerTask(this)
    }

    fun removeById() {
        InterceptDialogManager.markTaskDone(taskType)
    }
}
