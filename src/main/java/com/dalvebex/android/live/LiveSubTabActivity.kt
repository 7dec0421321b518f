/*
 * Shows one live room category as its own screen. In init, ARouter copies the type and source
 * extras into the fields, and the immersion bar and title bar are styled. In initViewData, type
 * picks the title, is passed to a LiveListFragment through its arguments and is sent with an
 * exposure report. initViewData reads type, so the injection in init must already have run by
 * then.
 */
package com.dalvebex.android.live

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.talreren.base.frame.activity.BaseFragmentActivity
import kotlin.jvm.JvmField

class LiveSubTabActivity : BaseFragmentActivity() {

    /**
     * Category of the screen: 0, 1 and 2 each pick a title, while any other value leaves the title
     * unset but is still passed to the fragment and the report.
     */
    @JvmField
    var type: Int = 0

    /**
     * Filled from the "source" intent extra by the injector, and stays 0 when the extra is absent.
     */
    @JvmField
    var source: Int = 0

    override fun getContainerId(): Int {
        return R.id.layout_content
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sub_tab_live
    }

    override fun findViews() {
    }

    override fun init() {
        // Must come first, because it copies the intent extras into type and source through the
        // ISyringe class that ARouter finds for this activity.
        ARouter.getInstance().inject(this)
        // The bar is configured and applied at once through apply { init() }, so the dark status
        // bar font takes effect during init.
        immersionBar = ImmersionBar.with(this)
            .keyboardEnable(isKeyboardEnable)
            .keyboardMode(50)
            .statusBarDarkFont(true).apply {
                init()
            }

        baseTitleBar.setTitleBarBackgroundColor(com.dalvebex.android.common.R.color.white)
        baseTitleBar.setTitleTextColor(com.dalvebex.android.common.R.color.color_333333)
        baseTitleBar.setLeftButton(com.dalvebex.android.common.R.drawable.icon_back_black, null)
        baseTitleBar.titleTv.paint.isFakeBoldText = true
        baseTitleBar.refreshTitleBar()
    }

    override fun bindListener() {
    }

    override fun initViewData() {
        // The when has no else branch, so an unexpected type keeps whatever title the layout
        // already shows.
        when (type) {
            0 -> {
                setTitle(R.string.live_public_4)
            }
            1 -> {
                setTitle(R.string.live_private_4)
            }
            2 -> {
                setTitle(R.string.live_group_4)
            }
        }


        val listFragment = LiveListFragment()
        // The fragment reads its category from the "type" key, so this key must match what
        // LiveListFragment looks up.
        listFragment.arguments = Bundle().apply {
            putInt("type", type)
        }
        addFragment(listFragment, true, true, false)

        // setExtInt1(type) lets each category's exposure be counted apart under the same access
        // point.
        AccessPointReporter
            .create()
            .setResourceKey("interestingdate")
            .setAccessPoint(284)
            .setAccessPointDesc("推荐页头部新方案独立页曝光")
            .setExtInt1(type)
            .report()
    }

    override fun isImmersionBarEnable(): Boolean {
        return false
    }

    override fun showNetErrorView() {
        super.showNetErrorView()
        // The check is kept because the failure layout may not be present, in which case only the
        // base error view is shown.
        if (failLayout != null) {
            failLayout.setFailImgRes(com.dalvebex.android.common.R.drawable.icon_common_net_error)
            failLayout.setFailText(getString(com.dalvebex.android.common.R.string.common_net_error))
        }
    }

}
