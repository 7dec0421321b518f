/*
 * Queues the home screen's intercept popups by task type 1 to 4 in the shared taskStates map, with
 * a lower type taking priority. initialize creates the four tasks and calls show on each. The
 * tasks report back through registerTask or markTaskFailed, and apart from type 1 nothing is
 * displayed until all four types have an entry. Displaying a task sets its state to 0 and calls
 * its hide method; markTaskDone or markTaskFailed then picks the next pending task. destroy, which
 * also runs on ON_DESTROY, drops all state.
 */
package com.dalvebex.android.ui.intercept_dialog

import android.util.SparseArray
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.dalvebex.android.ui.MainActivity
import com.dalvebex.android.ui.intercept_dialog.biz_ad.BizAdTask
import com.dalvebex.android.ui.intercept_dialog.sayhi.SayHiTask
import com.dalvebex.android.ui.intercept_dialog.wechat.WechatTask
import com.dalvebex.android.ui.task_center.TaskCenterSignInTask
import com.talreren.base.ActivityManager

object InterceptDialogManager : LifecycleObserver {

    private var currentActivity: MainActivity? = null

    private var container: ViewGroup? = null

    /**
     * key:taskType value: 0-展示中 1-已经展示过 -1-不展示 InterceptTask-待展示的
     */
    private var taskStates: SparseArray<Any>? = null

    @JvmStatic
    fun initialize(aty: MainActivity, parent: ViewGroup) {
        this.currentActivity = aty
        this.container = parent
        aty.lifecycle.addObserver(this)
        this.taskStates = SparseArray(4)
        arrayOf(
            BizAdTask(),
            TaskCenterSignInTask(),
            SayHiTask(),
            WechatTask()
        ).forEach { it.show(aty, parent) }
    }

    @JvmStatic
    fun registerTask(task: InterceptTask) {
        // Any existing entry for this type makes the call a no-op, and so does a null map after
        // destroy.
        if (!isTaskAvailable(task.taskType)) {
            return
        }
        taskStates?.put(task.taskType, task)
        if (task.taskType == 1) {
            showTask(task, false)
        } else {
            tryShowNext(false, false)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        currentActivity = null
        container = null
        taskStates?.clear()
        taskStates = null
    }

    @JvmStatic
    fun markTaskDone(taskType: Int) {
        taskStates?.put(taskType, 1)
        tryShowNext(false, true)
    }

    @JvmStatic
    fun markTaskFailed(task: InterceptTask) {
        if (!isTaskAvailable(task.taskType)) {
            return
        }
        taskStates?.put(task.taskType, -1)
        tryShowNext(false, true)
    }

    @JvmStatic
    fun attachActivity(activity: MainActivity) {
        this.currentActivity = activity
        tryShowNext(true, false)
    }

    @JvmStatic
    private fun isTaskAvailable(taskType: Int) = taskStates?.let { it.indexOfKey(taskType) < 0 } == true

    @JvmStatic
    private fun tryShowNext(
        isActivityAttached: Boolean,
        removeContainerIfUnavailable: Boolean
    ) {
        // Fewer than four entries means some task has not reported yet; a null map also stops
        // here.
        if (taskStates?.size() != 4) {
            return
        }
        val findResult = findNextTask()
        // found means a popup is already showing. When nothing is pending,
        // removeContainerIfUnavailable lets the manager tear itself down.
        if (!findResult.found) {
            findResult.task?.let {
                showTask(it, isActivityAttached)
            } ?: run {
                if (removeContainerIfUnavailable) {
                    destroy()
                }
            }
        }
    }

    @JvmStatic
    private fun findNextTask(): FindResult {
        return FindResult().apply {
            // Example: the states {1:1, 2:-1, 3:task, 4:task} yield task 3; a 0 entry only sets
            // found.
            for (taskType in 1..4) { // 弹窗已按从类型小到大的优先级放进taskStates
                when (val value = taskStates?.get(taskType)) {
                    is InterceptTask -> {
                        task = value
                        break
                    }
                    0 -> {
                        found = true
                    }
                }
            }
        }
    }

    @JvmStatic
    private fun showTask(task: InterceptTask, isActivityAttached: Boolean) {
        // A task is shown only on the home tab, and only if the activity was just attached or is
        // the top one. Otherwise it stays pending for a later tryShowNext.
        if (currentActivity != null && container != null && currentActivity?.isHomeTab() == true && (
                        isActivityAttached || ActivityManager.getInstance().topBaseActivity == currentActivity
                        )) {

            taskStates?.put(task.taskType, 0) // 已经在展示中
            task.hide(currentActivity!!, container!!)

        }
    }
}
