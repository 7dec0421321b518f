/*
 * Voice-only variant of the anchor's private room. It reuses HnAnchorPrivateActivity's flow and
 * swaps in its own layout, a HnVoiceController and a wait background. It also supplies its own
 * dialogs for switching type and for leaving, and both act only through the confirm button's
 * listener.
 */
package com.dalvebex.android.live.hn_voice

import android.content.Context
import android.content.DialogInterface
import com.dalvebex.android.common.utils.AVPermissionUtils
import com.dalvebex.android.common.utils.DialogConfig
import com.dalvebex.android.common.utils.LiveType
import com.dalvebex.android.common.utils.ZADialogUtils
import com.dalvebex.android.live.R
import com.dalvebex.android.live.hn_room.HnAnchorPrivateActivity
import com.dalvebex.android.live.live_views.HnBaseController
import com.talreren.base.util.LoadingManager

class HnVoiceAnchorPrivateActivity : HnAnchorPrivateActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_hn_match_private_voice
    }

    override fun init() {
        super.init()
        // Assigned after super.init(), so it replaces any value the parent's init set.
        LiveType.currentType = 9
    }

    /**
     * Confirming first dismisses the dialog and then asks for audio/video permissions. switchType
     * runs only inside the granted callback, so nothing is switched from here unless permission is
     * given.
     */
    override fun showSwitchToPublicDialog() {
        val dialogConfig = DialogConfig(
            this,
            getString(R.string.hn_switch_to_private_video_title),
            getString(R.string.hn_switch_to_private_video_content),
            rightBtnText = getString(R.string.switch_now),
            rightBtnClickListener = object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                    AVPermissionUtils.requestAvPermission(
                        activity,
                        object : AVPermissionUtils.LiveVideoPermissionCallback() {
                            override fun onPermissionGranted(context: Context) {
                                matchPresenter.switchType(anchorId, 2)
                            }
                        }, false)
                }
            }
        )
        ZADialogUtils.createDialog(dialogConfig).show()
    }

    override fun setRoomBackground(url: String?, avatarUrl: String?, nickname: String?) {
        super.setRoomBackground(url, avatarUrl, nickname)
        // Safe calls skip the wait background when viewManager or its mask layout is null; it is
        // applied after the parent has set its own background.
        viewManager?.hnMaskLayout?.setWaitBackground(R.drawable.bg_xiangqin_private_voice_mir_user)
    }

    override fun createController(): HnBaseController<*> {
        return HnVoiceController(this)
    }

    /**
     * Replaces the parent's exit with a confirmation. Only the right button gets a listener, which
     * shows the loading indicator before asking the presenter to end the live session.
     */
    override fun exitLive() {
        val dialogConfig = DialogConfig(
            context,
            getString(R.string.exit_system_prompt),
            getString(R.string.sure_out_live_private_voice),
            getString(R.string.cancel),
            rightBtnText = getString(R.string.sure),
            rightBtnClickListener = object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                    LoadingManager.show(this@HnVoiceAnchorPrivateActivity)
                    matchPresenter.endLive()
                }
            }
        )
        ZADialogUtils.createDialog(dialogConfig).show()
    }

}
