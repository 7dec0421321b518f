package com.dalvebex.android.ui.intercept_dialog

/**
 * What InterceptDialogManager.findNextTask found: a task showing (found) and the first pending task.
 */
class FindResult {
    var found = false
    var task: InterceptTask? = null
}
