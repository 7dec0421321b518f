/*
 * Shows a non-cancelable reward popup built from TaskCenterData. show parses the JSON inside a
 * UseCase, picks a host activity, opens the dialog, starts the "get" animation, logs exposure and
 * sends a refresh broadcast. Tapping iv_check calls takeGift. A successful claim calls
 * showGotLayout, which inflates the "got" stub, removes the "get" layout and makes the dialog
 * cancelable.
 */
package com.dalvebex.android.ui.task_center

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView

import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.framework.usercase.Callback
import com.dalvebex.android.common.framework.usercase.UseCase
import com.dalvebex.android.common.framework.usercase.UseCaseUtil
import com.dalvebex.android.common.framework.router.RouterManager
import com.dalvebex.android.common.interfaces.iprovider.ILiveProvider
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.widget.base.BaseDialogWindow
import com.dalvebex.android.ui.overall_dialog.BaseOverallDialog
import com.dalvebex.android.R
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.ActivityManager
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.im.utils.JsonUtils
import com.talreren.network.ZANetwork

class TaskCenterDialog(context: Context, private val taskData: TaskCenterData) :
        BaseDialogWindow(context), View.OnClickListener {

    /**
     * Click listeners are attached only in showGetAnimation and showGotLayout, so these ids
     * respond only after those methods have run. Both iv_close and tv_ok just dismiss.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_close -> dismiss()
            R.id.iv_check -> takeGift()
            R.id.tv_ok -> dismiss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_task_center
    }

    override fun getWindowHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * The back key cannot close the popup until showGotLayout calls setCancelable(true).
     * Outside-touch canceling is not turned back on there.
     */
    override fun initViews() {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    /**
     * Call this after show() so findViewById can find the views. If rewards is null or layout_get
     * is missing, nothing is bound or animated.
     */
    fun showGetAnimation() {
        val rewards = taskData.rewards
        val getLayout = findViewById<ViewGroup>(R.id.layout_get)
        if (rewards != null && getLayout != null) {
            val tvTitle = getLayout.findViewById<TextView>(R.id.tv_title)
            tvTitle.text = rewards.redPackageTitleText
            val ivCheck = getLayout.findViewById<ImageView>(R.id.iv_check)
            getLayout.findViewById<View>(R.id.iv_close).setOnClickListener(this)
            ivCheck.setOnClickListener(this)

            // Scales from 0 to full size around the view's centre over 500 ms, so the card pops
            // in.
            val breathAnim = ScaleAnimation(
                    0f, 1f,
                    0f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f)
            breathAnim.duration = 500L
            getLayout.startAnimation(breathAnim)
        }
    }

    /**
     * A ViewStub can be inflated only once, so this must run at most once per dialog.
     */
    fun showGotLayout() {
        val gotStub = findViewById<ViewStub>(R.id.layout_got)
        val gotLayout = gotStub.inflate() as ViewGroup

        val finishTip = taskData.finishTip
        if (finishTip != null && gotLayout != null) {
            // Kept invisible while images and text are filled in, then shown in one step below.
            gotLayout.visibility = View.INVISIBLE
            ImageLoaderUtil.loadImageDefault(gotLayout.findViewById(R.id.iv_title), finishTip.titleImage, 0)
            ImageLoaderUtil.loadImageDefault(gotLayout.findViewById(R.id.iv_gift), finishTip.giftImage, 0)
            val tvTitle = gotLayout.findViewById<TextView>(R.id.tv_title)
            tvTitle.text = finishTip.titleText
            val tvOk = gotLayout.findViewById<TextView>(R.id.tv_ok)
            tvOk.text = finishTip.buttonText
            val ivLight = gotLayout.findViewById<View>(R.id.iv_light)
            startRotation(ivLight)

            tvOk.setOnClickListener(this)
            gotLayout.visibility = View.VISIBLE
            // From here the dialog can be cancelled, which it could not be while the "get" layout
            // was up.
            setCancelable(true)
        } else {
            // Without finishTip there is nothing to show, so the whole dialog closes.
            dismiss()
        }

        // Runs on both branches. The "get" layout is removed only if contentView is a ViewGroup.
        val getLayout = findViewById<ViewGroup>(R.id.layout_get)
        if (getLayout != null)
            contentView.let { it as? ViewGroup }?.removeView(getLayout)
    }

    /**
     * taskData.rewards and its name must be non-null, otherwise the !! throws before any request
     * is made. The request manager here gets no lifecycle provider.
     */
    @SuppressLint("CheckResult")
    fun takeGift() {
        ZANetwork.createService(TaskCenterService::class.java).run {
            ZANetwork.getRequestManager()
                    .request(takeGift(taskData.rewards?.name!!))
                    .callback(object : ZANetworkCallback<ZAResponse<Void>>() {
                        override fun onSuccess(response: ZAResponse<Void>) {
                            // The "got" view is shown first, then the broadcast tells listeners to
                            // reload task centre state.
                            showGotLayout()
                            BroadcastUtil.sendBroadcast(BaseApplication.getAppContext(), "refresh_task_center")

                        }
                    })
        }

        // This report runs on every tap, before and independent of the claim's outcome.
        AccessPointReporter.create()
                .setResourceKey("interestingdate")/*资源位标识*/
                .setAccessPoint(413)/*接入点ID 	 */
                .setAccessPointDesc("触发奖励弹窗-立即领取按钮点击")/*接入点描述*/
                .setExtString1(taskData.rewards?.name)/*拓展字段  文本1 */
                .report()
    }

    /**
     * Turns the view 360° around its centre every 5000 ms, forever. LinearInterpolator keeps the
     * speed constant, and RESTART starts each turn again from 0°.
     */
    fun startRotation(view : View){
        val rotateAnim = RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        rotateAnim.duration = 5000L
        rotateAnim.repeatCount = Animation.INFINITE
        rotateAnim.repeatMode = Animation.RESTART
        rotateAnim.interpolator = LinearInterpolator()
        view.startAnimation(rotateAnim)
    }

    companion object {
        @JvmStatic
        fun show(activity: BaseActivity, json: String?) {
            // A null or empty json leaves no dialog and sends no refresh broadcast.
            if (json.isNullOrEmpty()) return
            UseCaseUtil.createManagerFor(activity)
                    .build(object : UseCase<TaskCenterData>() {
                        override fun exe(): TaskCenterData? {
                            // The parsed object, possibly null, is what onNext receives.
                            return JsonUtils.fromJson(json, TaskCenterData::class.java)
                        }
                    })
                    .subscribe(object : Callback<TaskCenterData>() {
                        override fun onNext(data: TaskCenterData?) {
                            // This return, and the ones at 297 and 301, also skip the refresh
                            // broadcast at the end. When isPopup is false, only the broadcast is
                            // sent.
                            if (data == null) return
                            if (data.isPopup) {
                                val am = ActivityManager.getInstance()
                                val topActivity = am.topActivity ?: return
                                //当前Activity是弹窗，就获取它下一个Activity
                                val curActivity = if (topActivity is BaseOverallDialog<*>)
                                    am.previousActivity else topActivity
                                // A null or finishing activity cannot host a dialog, so nothing is
                                // shown.
                                if (curActivity == null || curActivity.isFinishing) return
                                // The host is curActivity, not the activity parameter. The
                                // parameter only scopes the UseCase and the broadcast.
                                val dialog = TaskCenterDialog(curActivity, data)
                                dialog.show()
                                // Called after show() so the dialog's views are there to find.
                                dialog.showGetAnimation()

                                //曝光打点
                                AccessPointReporter.create()
                                        .setResourceKey("interestingdate")/*资源位标识*/
                                        .setAccessPoint(412)/*接入点ID */
                                        .setAccessPointDesc("触发奖励弹窗曝光")/*接入点描述*/
                                        .setExtString1(data.rewards?.name)/*拓展字段  文本1 */.report()

                                // The provider is looked up by route path. If it is not an
                                // ILiveProvider, the live title is left unchanged.
                                RouterManager.getProvider("/module_live/provider/LiveProvider")
                                        .let { it as? ILiveProvider }?.setLiveTitle(data.rewards?.name)
                            }
                            //通知刷新任务中心状态
                            BroadcastUtil.sendBroadcast(activity, "refresh_task_center")
                        }
                    })
        }
    }
}
