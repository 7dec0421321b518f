/*
 * Schedules a delayed first-charge H5 dialog that shows at most once per logged-in user while the
 * first-charge switch is on. scheduleFirstChargeCheck clears any pending post and posts a runnable
 * after the delay. That runnable opens the dialog with type 4 and records the current user id, so
 * later checks for the same user return early. If the context is a LifecycleOwner, the object
 * observes its lifecycle, and ON_DESTROY drops any pending post. The handler and the recorded user
 * id are shared by every caller.
 */
package com.dalvebex.android.live

import android.content.Context
import android.os.Handler
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.dalvebex.android.common.framework.white_list.UrlKey
import com.dalvebex.android.common.framework.white_list.WhiteListManager
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.manager.SwitchesManager
import com.dalvebex.android.common.utils.LiveType
import com.dalvebex.android.common.utils.ext.url
import com.dalvebex.android.common.web.h5.H5DialogManager

object FirstChargeManager : LifecycleObserver {

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that first
     * initialises this object.
     */
    private val handler: Handler = Handler()

    private const val delay: Long = 3000

    private var firstChargeUserId = 0L

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        handler.removeCallbacksAndMessages(null)
    }

    @JvmStatic
    fun scheduleFirstChargeCheck(context: Context) {
        if (!SwitchesManager.getInstance().isFirstCharge2th) return
        // The id is recorded only after the dialog has actually shown, so a check cancelled within
        // the 3000 ms still runs again for that user.
        if (firstChargeUserId == AccountManager.getInstance().userId) return
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this)
        }
        // Clearing pending messages first makes repeated calls restart the 3000 ms timer, so only
        // the last scheduled dialog appears.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(object : Runnable {
            override fun run() {
                showFirstChargeDialog(context, 4)
                firstChargeUserId = AccountManager.getInstance().userId
            }
        }, delay)
    }

    @JvmStatic
    fun showFirstChargeDialog(context: Context, type: Int) {
        val url = WhiteListManager.getUrl(UrlKey.Key.FIRST_CHARGE)
        // Adds the current live type to the whitelisted URL as the liveType query parameter.
        val newUrl = url.url("liveType", LiveType.liveType.toString())
        H5DialogManager.show(context, newUrl, type)
    }
}
