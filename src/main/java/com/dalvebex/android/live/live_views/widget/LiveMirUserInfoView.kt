/*
 * Live-room variant of MirUserInfoView whose only change is supplying
 * R.layout.live_user_info_layout as the layout it inflates.
 */
package com.dalvebex.android.live.live_views.widget

import android.content.Context
import android.util.AttributeSet

import com.dalvebex.android.live.R

/**
 * @Description 直播间用户信息视图
 */
class LiveMirUserInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MirUserInfoView(context, attrs, defStyleAttr) {
    override fun getLayoutId(): Int {
        return R.layout.live_user_info_layout
    }
}
