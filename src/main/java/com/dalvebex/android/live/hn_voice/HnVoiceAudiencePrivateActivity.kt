/*
 * Audience side of the voice-only private room, built on HnAudiencePrivateActivity. It provides
 * its own layout, controller and wait background. It adds a confirmation before leaving while
 * LiveType.liveMode is 2, and a recharge prompt for when roses run short.
 */
package com.dalvebex.android.live.hn_voice

import android.content.DialogInterface
import android.view.Gravity
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.pay.OrderSource
import com.dalvebex.android.common.pay.PayExtSource
import com.dalvebex.android.common.utils.DialogConfig
import com.dalvebex.android.common.utils.LiveType
import com.dalvebex.android.common.utils.ZADialogUtils
import com.dalvebex.android.live.R
import com.dalvebex.android.live.hn_room.HnAudiencePrivateActivity
import com.dalvebex.android.live.live_views.HnBaseController

class HnVoiceAudiencePrivateActivity : HnAudiencePrivateActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_hn_match_private_voice
    }

    override fun init() {
        super.init()
        // Assigned after super.init(), so it replaces any value the parent's init set.
        LiveType.currentType = 9
    }

    override fun setRoomBackground(url: String?, avatarUrl: String?, nickname: String?) {
        super.setRoomBackground(url, avatarUrl, nickname)
        viewManager?.hnMaskLayout?.setWaitBackground(R.drawable.bg_xiangqin_private_voice_mir_user)
    }

    override fun createController(): HnBaseController<*> {
        return HnVoiceController(this)
    }

    override fun exitLive() {
        // Only this mode gets the confirmation dialog; any other mode goes straight to the
        // parent's exitLive.
        if (LiveType.liveMode == 2) {
            val dialogConfig = DialogConfig(
                context,
                getString(R.string.exit_system_prompt),
                getString(R.string.sure_out_live_private_voice),
                getString(R.string.cancel),
                rightBtnText = getString(R.string.sure),
                rightBtnClickListener = object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        // Order on confirm: leave the room, end the link for this anchor and user,
                        // then dismiss the dialog.
                        quitRoom()
                        audiencePresenter.endLinkDefault(anchorId, liveUser.userId)
                        dialog.dismiss()
                    }
                }
            )
            ZADialogUtils.createDialog(dialogConfig).show()
        } else {
            super.exitLive()
        }
    }

    override fun showRoseNotEnoughDialog() {
        val dialogConfig = DialogConfig(
            context,
            content = getString(R.string.rose_is_not_enough_private_voice),
            leftBtnText = getString(R.string.cancel),
            rightBtnText = getString(R.string.recharge),
            rightBtnClickListener = DialogInterface.OnClickListener { dialog, _ ->
                OrderSource.sourceCode = 30008
                // OrderSource.sourceCode is assigned on the line above, so it is already set when
                // the pay page opens.
                ActivitySwitchUtils.openPayRoseWithSource(PayExtSource.create())
                dialog.dismiss()
            }
        )
        // The message text is centred before the dialog is shown.
        ZADialogUtils.createDialog(dialogConfig).setPrimaryTextGravity(Gravity.CENTER).show()
    }
}
