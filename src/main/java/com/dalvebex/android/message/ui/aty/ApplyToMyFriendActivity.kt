/*
 * Shows the friend-request message screen. It sets a title with a bottom line and places one
 * ApplyToMyFriendMessageFragment in the layout's flContainer view, built with an int argument
 * "arg_item" of 1.
 */
package com.dalvebex.android.message.ui.aty

import android.os.Bundle

import com.dalvebex.android.common.framework.BaseWhiteTitleActivity
import com.dalvebex.android.common.utils.FragmentUtils
import com.dalvebex.android.message.R
import com.dalvebex.android.message.ui.fm.ApplyToMyFriendMessageFragment

/**
 * @Description:请求加为好友消息列表
 */
class ApplyToMyFriendActivity : BaseWhiteTitleActivity() {

    override fun initViewData() {
        showTitleBarBottomLine()
        baseTitleBar.setTitleText(getString(R.string.label_apply_to_my_friend))
        val supportFragmentManager = supportFragmentManager
        val tab = ApplyToMyFriendMessageFragment::class.java
        val args = Bundle()
        args.putInt("arg_item", 1)
        FragmentUtils.addFragmentToContainer(
            supportFragmentManager,
            FragmentUtils.createFragment(tab, args),
            R.id.flContainer
        )
    }

    override fun getLayoutId() = R.layout.aty_apply_to_my_friend

    /**
     * No views or listeners are set up here, because all list content comes from the hosted
     * fragment.
     */
    override fun findViews() {

    }

    override fun bindListener() {

    }
}
