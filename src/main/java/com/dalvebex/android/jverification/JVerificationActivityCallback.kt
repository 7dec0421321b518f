/*
 * Tracks one activity from outside the app's package through application lifecycle callbacks. The
 * first such activity created is remembered and, unless skipImmersion is set, gets an ImmersionBar
 * set up with white; every non-null created activity also triggers a "dismiss_loading" broadcast.
 * When that remembered activity is destroyed, the callback unregisters itself, clears the
 * manager's reference and may switch to targetPage with stageToken.
 */
package com.dalvebex.android.jverification

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.os.Bundle
import com.gyf.immersionbar.ImmersionBar
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.talreren.annotation.BroadcastUtil

class JVerificationActivityCallback constructor(
    private val targetPage: Int,
    private val stageToken: String,
    private val switchOnDestroy: Boolean,
    private val skipImmersion: Boolean = false
) : Application.ActivityLifecycleCallbacks {
    private var immersionBar: ImmersionBar? = null
    var activity: Activity? = null
        private set
    /**
     * Must be set through setSwitchRequested before the tracked activity is destroyed; the page
     * switch happens only when both this and switchOnDestroy are true.
     */
    private var switchRequested = false

    fun setSwitchRequested(switchRequested: Boolean) {
        this.switchRequested = switchRequested
    }

    override fun onActivityCreated(
        activity: Activity?, savedInstanceState: Bundle?
    ) {
        // Only the first qualifying activity is kept; later ones are ignored until the tracked one
        // is destroyed.
        if (activity != null && this.activity == null) {
            val activityClassName = activity.javaClass.name
            val packageName: String = BaseApplication.getContext().packageName
            // Activities whose class name contains the app's package name are skipped, e.g. with
            // package a.b the class a.b.Main is never tracked.
            if (!activityClassName.contains(packageName)) {
                this.activity = activity
                if (!skipImmersion) {
                    immersionBar = ImmersionBar.a(activity)
                        .b(Color.WHITE)
                        .c(true)
                    immersionBar?.a()
                }
            }
        }
        // The broadcast is sent for every created activity, whether tracked or not.
        if (activity != null) {
            BroadcastUtil.sendBroadcast(
                activity,
                arrayOf("dismiss_loading")
            )
        }
    }

    override fun onActivityStarted(activity: Activity?) {}
    override fun onActivityResumed(activity: Activity?) {}
    override fun onActivityPaused(activity: Activity?) {}
    override fun onActivityStopped(activity: Activity?) {}
    override fun onActivitySaveInstanceState(
        activity: Activity?, outState: Bundle?
    ) {
    }

    override fun onActivityDestroyed(activity: Activity?) {
        // Destroy events for any other activity are ignored.
        if (activity != null && activity == this.activity) {
            this.activity = null
            immersionBar = null
            // After unregistering here, this instance no longer receives lifecycle events from the
            // application.
            BaseApplication.getApplication().unregisterActivityLifecycleCallbacks(this)
            JVerificationManager.setActivityCallback(null)
            if (switchRequested) {
                if (switchOnDestroy) {
                    ActivitySwitchUtils.switchPage(targetPage, stageToken, switchOnDestroy)
                }
            }
        }
    }
}
