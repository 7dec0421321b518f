/*
 * Shows the "about app" screen, with links to the user agreement, privacy policy and SDK intro
 * pages, plus an entry to SecretActivity. The source field is filled from the intent through
 * ARouter injection in init. initViewData and every link handler then read it. A source of 1 hides
 * the secret/account entry and opens pages with openWebkit. Any other value shows the entry and
 * opens pages with openHtml. findViews only decorates that entry with a tinted right arrow.
 */
package com.dalvebex.android.mine.setting

import android.content.Intent
import android.graphics.PorterDuff
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.alibaba.android.arouter.launcher.ARouter
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.framework.white_list.UrlKey
import com.dalvebex.android.common.framework.white_list.WhiteListManager
import com.dalvebex.android.common.utils.ext.dp5
import com.dalvebex.android.common.utils.ext.dp9
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.mine.R
import com.dalvebex.android.mine.setting.secret.SecretActivity
import kotlinx.android.synthetic.main.about_app_activity.*

class AboutAppActivity : BaseWhiteTitleActivity() {

    // filled from the "source" intent extra by the ARouter injection class
    @JvmField
    var source = 0

    override fun getLayoutId() = R.layout.about_app_activity

    override fun init() {
        super.init()
        // Fills source from the "source" extra; it must run before anything reads source, or the
        // default 0 is used.
        ARouter.getInstance().inject(this)
        setTitle(R.string.setting_about_app)
        showTitleBarBottomLine()
    }

    override fun initViewData() {
        val tvSecretAndAccount = findViewById<TextView>(R.id.tv_secret_and_account)
        // Only source 1 hides the entry; 0, the default, and any other value keep it visible.
        tvSecretAndAccount.isVisible = source != 1
    }


    override fun bindListener() {
        // Each link gets its URL from WhiteListManager by key. Source 1 routes it to openWebkit,
        // and every other value routes it to openHtml; the two handlers below follow the same
        // rule.
        item_setting_user_agreement.clickWithTrigger {
            if (source == 1) {
                ActivitySwitchUtils.openWebkit(
                    WhiteListManager.getUrl(UrlKey.Key.SETTING_USER_AGREEMENT)
                )
            } else {
                ActivitySwitchUtils.openHtml(
                    WhiteListManager.getUrl(UrlKey.Key.SETTING_USER_AGREEMENT)
                )
            }
        }

        item_setting_privacy_policy.clickWithTrigger {
            if (source == 1) {
                ActivitySwitchUtils.openWebkit(
                    WhiteListManager.getUrl(UrlKey.Key.SETTING_PRIVACY_POLICY)
                )
            } else {
                ActivitySwitchUtils.openHtml(
                    WhiteListManager.getUrl(UrlKey.Key.SETTING_PRIVACY_POLICY)
                )
            }
        }

        item_setting_sdk_intro.clickWithTrigger {
            if (source == 1) {
                ActivitySwitchUtils.openWebkit(WhiteListManager.getUrl(UrlKey.Key.SETTING_SDK_INTRO))
            } else {
                ActivitySwitchUtils.openHtml(WhiteListManager.getUrl(UrlKey.Key.SETTING_SDK_INTRO))
            }
        }
        tv_secret_and_account.clickWithTrigger {
            // Opens SecretActivity with a direct explicit Intent rather than through the router.
            startActivity(Intent(this, SecretActivity::class.java))
        }
    }

    override fun findViews() {
        //右箭头
        val rightDrawable =
            ContextCompat.getDrawable(this, R.drawable.icon_rightarrow_grey)?.also {
                // setCompoundDrawables draws the drawable with the bounds it already has, so they
                // are set here to dp5 wide by dp9 high.
                it.setBounds(0, 0, dp5, dp9)
            }?.also {
                // SRC_IN keeps the arrow's shape and replaces its colour with color_cccccc.
                it.setColorFilter(
                    ContextCompat.getColor(
                        this,
                        R.color.color_cccccc
                    ), PorterDuff.Mode.SRC_IN
                )
            }
        // If getDrawable returned null, the chain yields null and the entry shows no arrow.
        tv_secret_and_account.setCompoundDrawables(null, null, rightDrawable, null)
    }
}
