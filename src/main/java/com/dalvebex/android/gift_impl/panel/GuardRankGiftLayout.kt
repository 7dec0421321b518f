/*
 * Guard rank gift layout. It titles the panel with a prompt to guard the receiver, shows how many
 * roses are still needed, reports each send and opens rose payment on recharge. A supplied
 * description takes priority over the rose-gap text.
 */
package com.dalvebex.android.gift_impl.panel

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView

import com.dalvebex.android.common.entity.BaseUserInfoEntity
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.pay.OrderSource
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.gift_impl.R
import com.talreren.gift.IGift

import org.json.JSONObject

class GuardRankGiftLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BaseGiftLayout(context, attrs, defStyle) {

    // 送礼物提示
    private val tipTextView: TextView = findViewById(R.id.tv_send_gift_tip)
    /**
     * Latches true on the first non-empty desc and is never reset, so setRoseDiffNum stops writing
     * from then on.
     */
    private var descriptionSet = false

    fun applyParams(params: JSONObject) {
        val title = params.optString("title")
        val description = params.optString("desc")
        // A missing or empty title keeps the current nickname text.
        if (!TextUtils.isEmpty(title)) {
            mTvReceiverNickname.text = title
        }
        if (!TextUtils.isEmpty(description)) {
            descriptionSet = true
            tipTextView.text = description
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_gift_layout_guard_rank
    }

    override fun sendGift(gift: IGift) {
        super.sendGift(gift)
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(248)
                .setAccessPointDesc("守护榜礼物面板-赠送")
                .report()
    }

    override fun recharge() {
        OrderSource.sourceCode = 10063
        ActivitySwitchUtils.openPayRose()
    }

    fun setRoseDiffNum(diffNum: Int) {
        if (descriptionSet) return
        // A diffNum of 3 gives the catch-up title and a tip that 3 are still needed; 0 or less
        // gives the already-guarding texts. A null receiver leaves the name blank.
        mTvReceiverNickname.text =
            if (diffNum > 0) "抢占 ${mReceiver?.nickname ?: ""} 的守护" else "已成为 ${mReceiver?.nickname ?: ""} 的守护"
        tipTextView.text = if (diffNum > 0) "还差${diffNum}支即可成为守护" else "继续占榜守护"
    }

    override fun setReceiver(receiver: BaseUserInfoEntity?) {
        super.setReceiver(receiver)
        receiver?.let {
            // This is not guarded by descriptionSet, so a later setReceiver replaces a title set
            // by applyParams.
            mTvReceiverNickname.text = "抢占 ${it.nickname} 的守护"
        }
    }
}
