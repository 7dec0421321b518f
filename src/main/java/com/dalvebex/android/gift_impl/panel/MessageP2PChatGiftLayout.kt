/*
 * Gift panel for one-to-one chat. It uses the message layout and opens the rose pay page with its
 * own order source code, keeping the base panel's send behaviour unchanged.
 */
package com.dalvebex.android.gift_impl.panel

import android.content.Context
import android.util.AttributeSet
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.pay.OrderSource
import com.dalvebex.android.gift_impl.R

/**
 * 单聊礼物面板
 */
class MessageP2PChatGiftLayout : BaseGiftLayout {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    override fun getLayoutId(): Int = R.layout.layout_gift_layout_message

    /**
     * The source code is set before the pay page opens, so the order picks it up.
     */
    override fun recharge() {
        OrderSource.sourceCode = 10033
        ActivitySwitchUtils.openPayRose()
    }

}
