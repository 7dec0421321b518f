/*
 * Hosts the unregister fragments in fragment_container. It takes the LogoutInfo passed as the
 * "data" extra, puts it into its UnregisterViewModel, and picks the first fragment from that info.
 * The fragments get this same view model through requireActivity.
 */
package com.dalvebex.android.mine.setting.secret.unregister

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.dalvebex.android.mine.R
import com.dalvebex.android.mine.setting.secret.unregister.entity.LogoutInfo
import com.talreren.base.frame.activity.BaseFragmentActivity

class UnregisterActivity : BaseFragmentActivity() {

    private val viewModel by lazy { ViewModelProvider(this)[UnregisterViewModel::class.java] }

    override fun getLayoutId(): Int {
        return R.layout.unregister_activity
    }

    override fun getContainerId(): Int {
        return R.id.fragment_container
    }

    /**
     * super is not called, so the system back button does nothing on this screen.
     */
    override fun onBackPressed() {
    }

    override fun findViews() {
    }

    override fun init() {
        immersionBar
                .statusBarDarkFont(true)
                .init()
        setTitleBarVisible(false)

        // Without this extra there is nothing to show, so the activity finishes at once.
        val info = intent?.getSerializableExtra("data") as LogoutInfo?
        if (info == null) {
            finish()
        } else {
            viewModel.getLogoutInfo().setValue(info)
        }
    }

    override fun bindListener() {

    }

    override fun initViewData() {
        // Observing delivers the current value even if init ran first, and every later setValue
        // starts the first fragment again.
        viewModel.getLogoutInfo().observe(this, Observer {
            // 是否前置拦截，true:进入用户挽回页面，false:进入确认注销信息页面
            startFragment(if (it.interceptBefore) RedeemFragment::class.java else NoticeFragment::class.java,
                    null,
                    false,
                    false)
        })
    }

}
