/*
 * Privacy and account screen whose delete-account item asks UnregisterViewModel to load logout
 * info. Observers registered in initViewData react to the results. Status changes toggle a
 * progress overlay. Arriving logout info opens UnregisterActivity with that data, finishes this
 * screen, and finishes any open AboutAppActivity instances.
 */
package com.dalvebex.android.mine.setting.secret

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity
import com.dalvebex.android.common.framework.network.api.Status
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.widget.ListItemLayout
import com.dalvebex.android.mine.R
import com.dalvebex.android.mine.setting.AboutAppActivity
import com.dalvebex.android.mine.setting.secret.unregister.UnregisterActivity
import com.dalvebex.android.mine.setting.secret.unregister.UnregisterViewModel
import com.dalvebex.android.mine.setting.secret.unregister.entity.LogoutInfo
import com.talreren.base.ActivityManager
import com.talreren.base.util.LoadingManager

/**
 * 隐私与账号
 */
class SecretActivity : BaseWhiteTitleActivity() {

    /**
     * ViewModelProvider(this) scopes the view model to this activity. It is created on first
     * access, which is the observer setup in initViewData.
     */
    private val unregisterViewModel by lazy {
        ViewModelProvider(this).get(UnregisterViewModel::class.java)
    }

    override fun getLayoutId(): Int = R.layout.secret_activity

    override fun init() {
        super.init()
        setTitle(R.string.secret_and_account)
        showTitleBarBottomLine()
    }

    override fun findViews() {

    }

    override fun bindListener() {
        findViewById<ListItemLayout>(R.id.item_delete_account).clickWithTrigger {
            // This call only triggers the load; the result arrives through the logout-info
            // observer.
            unregisterViewModel.loadLogoutInfo()
        }
    }

    override fun initViewData() {
        unregisterViewModel.getLogoutInfo().observe(this, Observer<LogoutInfo> {
            // The logout info is passed under the "data" extra, and this screen is finished when
            // the new one starts.
            startActivityAndFinish(Intent(this, UnregisterActivity::class.java).apply {
                putExtra("data", it)
            })
            ActivityManager.getInstance().finishActivitiesOfClass(AboutAppActivity::class.java)
        })

        unregisterViewModel.getStatus().observe(this, Observer<Status> {
            // Any status other than LOADING hides the overlay, so both success and failure end the
            // progress display.
            if (it == Status.LOADING) {
                LoadingManager.showProgress(this)
            } else {
                LoadingManager.hideLoading(this)
            }
        })
    }


}
