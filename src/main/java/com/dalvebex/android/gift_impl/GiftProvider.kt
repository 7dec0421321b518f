/*
 * Turns web-page (H5) gift requests into native gift UI actions. sendGift, handleGiftJs and the
 * wish branch of showGiftPanelFromWeb only broadcast extras for a receiver elsewhere to act on.
 * The non-wish branch keeps one GuardRankGiftManager per activity in giftManagerMap and creates
 * it, with an effect layout, on first use. showGiftPanel destroys and removes that activity's
 * manager. isGiftEnabled reports whether the top activity's manager has its panel showing.
 */
package com.dalvebex.android.gift_impl

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity
import com.dalvebex.android.common.framework.router.RouterManager
import com.dalvebex.android.common.interfaces.iprovider.IGiftProvider
import com.dalvebex.android.common.interfaces.iprovider.ILiveProvider
import com.dalvebex.android.gift_impl.entity.H5GiftParams
import com.dalvebex.android.gift_impl.h5.GuardRankGiftManager
import com.dalvebex.android.gift_impl.widget.GiftEffectLayout2
import com.tencent.smtt.sdk.WebView
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.ActivityManager
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.util.DensityUtils
import com.talreren.gift.resource.GiftResourceManager
import org.json.JSONObject

class GiftProvider : IGiftProvider {


    /**
     * Keys come from buildManagerKey, so each activity instance has at most one manager.
     */
    private val giftManagerMap by lazy {
        HashMap<String, GuardRankGiftManager>(1)
    }

    override fun sendGift(context: Context?, view: WebView?, paramsObj: JSONObject?) {
        // Returns silently when paramsObj is null or has no "params" object; nothing is sent when
        // fromJson returns null.
        val params = paramsObj?.optJSONObject("params") ?: return
        val paramsJson = params.toString()
        val giftParams = H5GiftParams.fromJson(paramsJson)
        giftParams?.let {
            val receiver = H5GiftParams.toUserInfoEntity(it)
            val bundle = Bundle().apply {
                putSerializable("receiver", receiver)
                putInt("selectGiftId", it.giftId)
                // The tab is forwarded here but not in the wish branch of showGiftPanelFromWeb.
                putInt("tab", it.tab)
            }
            BroadcastUtil.sendBroadcastWithExtras(context, bundle, "ACTION_OPEN_GIFT_PANEL_FROM_H5")
        }
    }

    override fun showGiftPanelFromWeb(context: Context, view: WebView?, json: JSONObject?) {
        val params = json?.optJSONObject("params") ?: return
        val paramsJson = params.toString()
        val giftParams = H5GiftParams.fromJson(paramsJson)
        giftParams?.let {
            val receiver = H5GiftParams.toUserInfoEntity(it)
            if (it.isWish) {
                val bundle = Bundle().apply {
                    putSerializable("receiver", receiver)
                    putInt("selectGiftId", it.giftId)
                }
                BroadcastUtil.sendBroadcastWithExtras(context, bundle, "ACTION_OPEN_GIFT_PANEL_FROM_H5")
            } else {
                // May be null when the context is not a BaseWhiteTitleActivity and no manager is
                // stored; the safe calls then skip every step.
                val guardRankGiftManager = getOrCreateManager(context, it.anchorID, view)
                // The receiver is set before show, and the rose count and guard data are applied
                // after it, the guard data from the whole params object.
                guardRankGiftManager?.receiver = receiver
                guardRankGiftManager?.show(-1)
                guardRankGiftManager?.updateRemainingRoses(it.roseNum)
                guardRankGiftManager?.refreshGuardData(params)
            }
        }
    }

    private fun getOrCreateManager(context: Context, anchorID: Long, view: WebView?): GuardRankGiftManager? {
        var guardRankGiftManager: GuardRankGiftManager? = null
        val manageKey = buildManagerKey(context)
        guardRankGiftManager = giftManagerMap[manageKey]
        // Only a BaseWhiteTitleActivity gets a manager; other contexts get null on every call.
        if (guardRankGiftManager == null && context is BaseWhiteTitleActivity) {
            val giftEffectLayout2 = GiftEffectLayout2(context)
            giftEffectLayout2.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val provider = RouterManager.getProvider("/module_live/provider/LiveProvider") as? ILiveProvider
            // The seat layout height is screen width divided by liveScore, falling back to this
            // constant when the live provider is absent. Example: width 1080 with liveScore 1.0
            // gives 1080.
            val liveScore= provider?.liveScore?:0.96899223F
            giftEffectLayout2.setSeatGiftLayoutSize(DensityUtils.dp2px(context, 40F), (DensityUtils.getScreenWidth(context).div(liveScore)).toInt())
            (context.baseView as ViewGroup?)?.addView(giftEffectLayout2)
            guardRankGiftManager = GuardRankGiftManager.create(context, anchorID, giftEffectLayout2, view)
            // Gifts start loading before the manager is stored, so a later call for the same
            // activity reuses it.
            guardRankGiftManager.loadGifts()
            giftManagerMap[manageKey] = guardRankGiftManager
        }
        return guardRankGiftManager
    }

    override fun showGiftPanel(context: Context) {
        val manageKey = buildManagerKey(context)
        val manager = giftManagerMap[manageKey]
        // Destroying and then removing means the next web request for this activity builds a fresh
        // manager; with no stored manager both steps do nothing.
        manager?.destroy()
        giftManagerMap.remove(manageKey)
    }

    private fun buildManagerKey(owner: Any): String {
        // Class name and hashCode are joined with no separator, e.g. "com.x.MainActivity" and
        // 12345 give "com.x.MainActivity12345".
        return "${owner::class.java.name}${owner.hashCode()}"
    }

    override fun init(context: Context?) {

    }

    override fun isGiftEnabled(): Boolean {
        val topActivity = ActivityManager.getInstance().topActivity
        // Only the top activity is checked; any other top activity yields false.
        if (topActivity is BaseActivity) {
            val giftManager = giftManagerMap[buildManagerKey(topActivity)]
            return giftManager?.isPanelShowing() ?: false
        }
        return false
    }

    override fun handleGiftJs(webView: WebView?, params: JSONObject?) {
        // Returns only when params is null; a missing giftId reads as 0 and is still broadcast.
        val giftId = params?.optInt("giftId") ?: return
        val showArea = params.optInt("showArea")
        // The broadcast goes out through the application context, not the web view's.
        val context = BaseApplication.getAppContext()
        val bundle = Bundle().apply {
            putInt("giftId", giftId)
            putInt("showArea", showArea)
        }
        BroadcastUtil.sendBroadcastWithExtras(context, bundle, "ACTION_SELECT_GIFT_FROM_H5")
    }

    override fun setGiftEnabled(isEnabled: Boolean) {
        // Passes the flag straight to GiftResourceManager; giftManagerMap is left untouched.
        GiftResourceManager.loadResources(isEnabled)
    }
}
