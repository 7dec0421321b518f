/*
 * Gift panel for group chat. It uses the message layout, reports each send after the base send
 * completes, and opens the rose pay page tagged with its own order source code.
 */
package com.dalvebex.android.gift_impl.panel

import android.content.Context
import android.util.AttributeSet
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.pay.OrderSource
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.gift_impl.R
import com.talreren.gift.IGift

/**
 * 群聊礼物面板
 */
class MessageGroupChatGiftLayout : BaseGiftLayout {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    override fun getLayoutId(): Int = R.layout.layout_gift_layout_message

    /**
     * The base send runs first, then access point 135 is reported. A null receiver id is reported
     * as an empty string.
     */
    override fun sendGift(gift: IGift) {
        super.sendGift(gift)
        AccessPointReporter.create().setResourceKey("interestingdate")
                .setAccessPoint(135)
                .setAccessPointDesc("群聊详情页-礼物按钮面板-赠送")
                .setExtString2((mReceiver?.userId ?: "").toString())
                .report()
    }

    /**
     * The source code must be set before the pay page opens.
     */
    override fun recharge() {
        OrderSource.sourceCode = 10035
        ActivitySwitchUtils.openPayRose()
    }
}
