/*
 * Shows the last screen of account unregistration: it sets a success title and reports an exposure
 * event when events are initialised. Both the OK button and back lead to logout.
 */
package com.dalvebex.android.mine.setting.secret.unregister

import android.widget.Button

import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.AccountTool
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.mine.R

class FinishFragment : BaseUnregisterFragment() {
    override fun getLayoutId(): Int {
        return R.layout.unregister_finish_fragment
    }

    override fun initViews() {
        super.initViews()
        setTitle(R.string.unregister_success)
    }

    override fun initListeners() {
        requireView().findViewById<Button>(R.id.btn_ok).clickWithTrigger {
            onBackClicked()
        }
    }

    override fun initData() {

    }

    override fun initEvents() {
        // 注销完成页面曝光
        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(441)
            .setAccessPointDesc("【注销成功】页-曝光")
            .report()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Back handling is overridden, and the OK button calls this same method. Both paths end in
     * AccountTool.logout with this fragment's context.
     */
    override fun onBackClicked() {
        AccountTool.logout(context)
    }
}
