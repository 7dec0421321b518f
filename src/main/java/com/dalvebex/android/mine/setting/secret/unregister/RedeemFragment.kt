/*
 * Retention page shown before the notice page when interceptBefore is true. It offers either
 * continuing to NoticeFragment or opening DisturbActivity instead, and reports one exposure event
 * plus a click event for each button. It keeps no state and does not read the view model.
 */
package com.dalvebex.android.mine.setting.secret.unregister

import android.content.Intent
import android.widget.Button
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.mine.R
import com.dalvebex.android.mine.setting.DisturbActivity

class RedeemFragment : BaseUnregisterFragment() {

    override fun getLayoutId(): Int {
        return R.layout.unregister_redeem_fragment
    }

    override fun initViews() {
        super.initViews()
        setTitle(R.string.unregister_account)
    }

    override fun initEvents() {

        // Exposure event for this page, access point 435.
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(435)
                .setAccessPointDesc("【用户挽回页】-曝光")
                .report()
    }

    override fun initListeners() {

    }

    override fun initData() {
        // Continues the flow to NoticeFragment, then reports click point 436.
        requireView().findViewById<Button>(R.id.btn_unregister).clickWithTrigger {
            startFragment(NoticeFragment::class.java, null, true, true)

            AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(436)
                    .setAccessPointDesc("【用户挽回页】-【我要注销】-点击")
                    .report()
        }
        // Opens DisturbActivity as a separate activity, calls addToActivity, then reports click
        // point 437.
        requireView().findViewById<Button>(R.id.btn_disturb).clickWithTrigger {
            startActivity(Intent(activity, DisturbActivity::class.java))

            addToActivity()

            AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(437)
                    .setAccessPointDesc("【用户挽回页】-【免打扰】-点击")
                    .report()
        }
    }

}
