/*
 * Shows an invitation: the sender's avatar, nickname and grade label, plus either the on-mic
 * user's avatar, nickname and profile or a placeholder image with a link icon. Cancel reports a
 * rejection and finishes the dialog; join reports acceptance and opens the live room. bindContent
 * fills the views, then creates a local broadcast receiver and registers it, and onDestroy
 * unregisters it. A broadcast with the action "close_not_timely_dialog" closes the dialog with
 * reason 3. The receiver field must be set before registration, because registration dereferences
 * it.
 */
package com.dalvebex.android.ui.overall_dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.dalvebex.android.R
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.utils.GenderUtils
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.entity.InviteOverallDialogEntity
import com.talreren.base.util.DensityUtils
import com.talreren.lib.image.loader.ZAImageLoader

import java.io.Serializable

import kotlinx.android.synthetic.main.invite_dialog.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class InviteDialog : BaseOverallDialog<InviteOverallDialogEntity>() {

    /**
     * Reacts only to the close action and ignores every other action.
     */
    class BroadcastReceiver(private val dialog: InviteDialog) : android.content.BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("close_not_timely_dialog" == intent.action) {
                dialog.closeDialog()
            }
        }
    }

    private var receiver: BroadcastReceiver? = null
    /**
     * Keeps the context used at registration, so unregistering goes through the same
     * LocalBroadcastManager; it stays null when registration is skipped.
     */
    private var activity: Context? = null
    override fun getLayoutId(): Int {
        return R.layout.invite_dialog
    }

    /**
     * Returns null for a null payload or any other type.
     */
    override fun parseEntity(info: Serializable?): InviteOverallDialogEntity? {
        return if (info is InviteOverallDialogEntity) {
            info
        } else null
    }

    override fun bindContent() {
        // When entity is null, the whole block is skipped: no views are filled and no click
        // handlers are attached.
        entity?.run {
            // The same 5 dp padding goes on opposite corners of the two avatars: top-left on the
            // sender's, bottom-right on the mic user's.
            val padding = DensityUtils.dpToPx(this@InviteDialog, 5f)
            val avatarWidth = DensityUtils.dpToPx(this@InviteDialog, 143f)
            val avatarHeight = DensityUtils.dpToPx(this@InviteDialog, 188f)

            // The URL is cropped to the pixel size of 143x188 dp; gender 1 gets the female
            // placeholder, any other value the male one.
            ZAImageLoader.getLoader().with(this@InviteDialog)
                    .load(PhotoUrlUtils.cropToSize(fromAvatar, avatarWidth, avatarHeight))
                    .fallback(5)
                    .setPadding(padding, padding, 0, 0)
                    .error(getAvatarRes(fromGender))
                    .placeholder(getAvatarRes(fromGender))
                    .into(iv_avatar_hn)

            tv_hn_nickname.text = fromNickname
            iv_hn_label.setImageResource(GenderUtils.getMatchmakerIcon(grade, fromGender))
            // A null or empty mic nickname means no mic user, so the mic labels are hidden and the
            // link icon is shown instead.
            if (micNickname.isNullOrEmpty()) {

                // The image is chosen by the current account's gender, not the mic user's.
                ZAImageLoader.getLoader().with(this@InviteDialog)
                        .quality(getDialogBgRes(AccountManager.getInstance().gender))
                        .setPadding(0, 0, padding, padding)
                        .into(iv_avatar_mic)

                iv_link.visibility = View.VISIBLE
                bg_mic_nickname.visibility = View.GONE
                tv_mic_nickname.visibility = View.GONE
                tv_mic_profile.visibility = View.GONE
            } else {
                ZAImageLoader.getLoader().with(this@InviteDialog)
                        .load(PhotoUrlUtils.cropToSize(micAvatar, avatarWidth, avatarHeight))
                        .fallback(5)
                        .setPadding(0, 0, padding, padding)
                        .error(getAvatarRes(micGender))
                        .placeholder(getAvatarRes(micGender))
                        .into(iv_avatar_mic)

                iv_link.visibility = View.GONE
                bg_mic_nickname.visibility = View.VISIBLE
                tv_mic_nickname.visibility = View.VISIBLE
                tv_mic_profile.visibility = View.VISIBLE

                tv_mic_nickname.text = micNickname
                tv_mic_profile.text = micUserInfo
            }

            tv_content.text = msg

            btn_cancel.onClick {
                onReject()
                finish()
            }

            // The content is hidden before finishing, then acceptance is reported and the live
            // room is opened.
            btn_join.onClick {
                layout_content?.visibility = View.GONE
                finish()
                onAccept()
                val anchorId = entity?.anchorId ?: 0L
                // A micAcceptType of 1 passes -1000 to openLive; any other value passes 5; a
                // missing anchorId becomes 0.
                if (entity?.micAcceptType == 1) {
                    ActivitySwitchUtils.openLive(this@InviteDialog, anchorId, -1000)
                } else {
                    ActivitySwitchUtils.openLive(this@InviteDialog, anchorId, 5)
                }
            }
        }

        // The receiver is created before registration because registerReceiver dereferences it;
        // this runs even when entity is null, so the close broadcast is still heard.
        receiver = BroadcastReceiver(this)
        // The dialog passes itself as the Activity, so the receiver is bound to its context.
        this.registerReceiver(this)
    }

    /**
     * Only 1 maps to female; 0 and every other value fall to male.
     */
    fun getAvatarRes(gender: Int): Int {
        return when (gender) {
            1 -> R.drawable.img_avatar_female
            else -> R.drawable.img_avatar_male
        }
    }

    fun getDialogBgRes(gender: Int): Int {
        return when (gender) {
            1 -> R.drawable.img_dialog_female
            else -> R.drawable.img_dialog_male
        }
    }

    /**
     * Records reason 3 before finishing; the broadcast receiver takes this path.
     */
    fun closeDialog() {
        closeReason = 3
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(this)
    }

    /**
     * A null activity returns at once, leaving the receiver unregistered.
     */
    fun registerReceiver(activity: Activity?) {
        this.activity = activity
        if (this.activity == null)
            return

        val flter = IntentFilter()
        flter.addAction("close_not_timely_dialog")

        val lbm = LocalBroadcastManager.getInstance(this.activity!!)
        lbm.registerReceiver(receiver!!, flter)
    }

    /**
     * Uses the context stored at registration, not the argument; the receiver is cleared even if
     * nothing was registered.
     */
    fun unregisterReceiver(activity: Any?) {
        this.activity?.run {
            val lbm = LocalBroadcastManager.getInstance(this)
            lbm.unregisterReceiver(receiver!!)
        }
        receiver = null
    }
}
