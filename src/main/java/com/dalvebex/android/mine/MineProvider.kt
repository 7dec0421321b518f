/*
 * Lets other modules reach this module's features through IMineProvider. It reports whether any of
 * several payment, video recording or unregister screens are open, binds a WeChat account through
 * a presenter, and sends a profile update request. The presenter is the only state kept between
 * calls. The other methods read shared singletons or build a fresh request on each call.
 */
package com.dalvebex.android.mine

import android.content.Context

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.interfaces.iprovider.IMineProvider
import com.dalvebex.android.common.view.BindView
import com.dalvebex.android.mine.auth.VideoRecordActivity
import com.dalvebex.android.mine.auth.presenter.WechatAuthPresenter
import com.dalvebex.android.mine.pay.noble.PayNobleActivity
import com.dalvebex.android.mine.pay.rose.PayRoseActivity
import com.dalvebex.android.mine.pay.sure_pay.SurePayActivity
import com.dalvebex.android.mine.pay.vip.PayVipActivity
import com.dalvebex.android.mine.profile.service.ProfileService
import com.dalvebex.android.mine.setting.secret.unregister.UnregisterActivity
import com.talreren.base.ActivityManager
import com.talreren.base.frame.view.BaseView
import com.talreren.network.ZANetwork

class MineProvider : IMineProvider {
    /**
     * Created on the first bindUserInfo call and reused after that. It keeps the BindView passed
     * in that first call, because later calls with a different view do not rebuild it.
     */
    private var wechatAuthPresenter: WechatAuthPresenter? = null

    override fun isMineTabShown(): Boolean {
        // True if an instance of any of six activity classes is in the ActivityManager's records.
        // The checks short-circuit, so the search stops at the first class found.
        return ActivityManager.getInstance().containsActivityOfClass(PayVipActivity::class.java)
                || ActivityManager.getInstance().containsActivityOfClass(PayRoseActivity::class.java)
                || ActivityManager.getInstance().containsActivityOfClass(SurePayActivity::class.java)
                || ActivityManager.getInstance().containsActivityOfClass(
            VideoRecordActivity::class.java
        )
                || ActivityManager.getInstance().containsActivityOfClass(
            UnregisterActivity::class.java
        )
                || ActivityManager.getInstance().containsActivityOfClass(PayNobleActivity::class.java)
    }

    override fun bindUserInfo(
        accessToken: String,
        openID: String,
        view: BindView
    ) {
        if (wechatAuthPresenter == null) {
            wechatAuthPresenter = WechatAuthPresenter(view)
        }
        // The safe call always runs the bind here, because the null check just above has set the
        // field.
        wechatAuthPresenter?.bindWechat(accessToken, openID)
    }

    override fun requestUserInfo(
        view: BaseView?,
        params: Map<String, String>,
        callback: ZANetworkCallback<ZAResponse<ZAResponse.Data>>?
    ) {
        // Ties the request to the lifecycle provider of the view, or passes null when no view is
        // given. Sends params to updateMateCondition unchanged and hands the result to callback,
        // which may be null.
        ZANetwork.getRequestManager(view?.lifecycleProvider)
            .request(
                ZANetwork.createService(ProfileService::class.java)
                    .updateMateCondition(params)
            )
            .callback(callback)
    }

    /**
     * Needs no setup, so this is empty.
     */
    override fun init(context: Context?) {
    }
}
