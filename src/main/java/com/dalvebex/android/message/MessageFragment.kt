package com.dalvebex.android.message

import com.dalvebex.android.common.framework.BaseTabFragment
import com.dalvebex.android.message.ui.message.MessageListFragment

/** 消息中心页签（好友/申请中）的位置 */
val none = 0
val first = 1
val second = 2
val unknown = 99

/** 好友数超过这个数时标签上只显示上限 */
val maxGoodFriendCount = 99

/**
 * 首页“消息”页签：标题栏下放会话列表
 */
class MessageFragment : BaseTabFragment() {

    override fun getLayoutId() = R.layout.fragment_message

    override fun initViews() {
        super.initViews()
        setTitle(R.string.message_tab_title)
        addDividerLine()
    }

    override fun initListeners() {
    }

    override fun initEvents() {
    }

    override fun initData() {
        if (childFragmentManager.findFragmentById(R.id.message_list_container) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.message_list_container, MessageListFragment())
                .commitAllowingStateLoss()
        }
    }

    override fun onVisibilityChanged(visibility: Boolean) {
        childFragmentManager.findFragmentById(R.id.message_list_container)?.userVisibleHint = visibility
    }
}
