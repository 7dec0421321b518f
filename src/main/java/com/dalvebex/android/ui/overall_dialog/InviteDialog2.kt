/*
 * Shows an invitation dialog built from an InviteOverallDialogEntity: the inviter's avatar,
 * nickname and badge above two seats, a male side and a female side. Each seat shows either a
 * placeholder with invite text or the user on the mic. bindContent fills the views and wires the
 * cancel and join buttons. It then creates closeReceiver and registers it with
 * LocalBroadcastManager for "close_not_timely_dialog"; onDestroy unregisters it. The closeReceiver
 * and context fields carry state from registration to unregistration. Joining finishes the dialog
 * and opens the live room of the entity's anchorId.
 */
package com.dalvebex.android.ui.overall_dialog

import android.app.Activity
import android.content.Context
import android.content.IntentFilter
import android.graphics.Color
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalvebex.android.R
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.utils.GenderUtils
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.entity.InviteOverallDialogEntity
import com.talreren.base.util.DensityUtils
import com.talreren.lib.image.loader.ZAImageLoader
import java.io.Serializable
import kotlinx.android.synthetic.main.invite_dialog2.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textResource

class InviteDialog2: BaseOverallDialog<InviteOverallDialogEntity>() {

    var closeReceiver: InviteDialog2BroadcastReceiver? = null

    @JvmField
    var context: Context? = null

    override fun getLayoutId(): Int {
        return R.layout.invite_dialog2
    }

    override fun parseEntity(serializable: Serializable?): InviteOverallDialogEntity? {
        // Any payload that is not an InviteOverallDialogEntity, null included, yields null.
        return if (serializable !is InviteOverallDialogEntity) null else serializable
    }

    override fun bindContent() {
        entity?.also {
            val unit = DensityUtils.dp2px(BaseApplication.getAppContext(), 5F)
            // 142dp converted to pixels; the mic user's avatar is cropped to this square size.
            val avatarSize = DensityUtils.dp2px(BaseApplication.getAppContext(), 142F)

            iv_avatar_hn.sweepColors = intArrayOf(Color.WHITE, Color.WHITE)
            iv_avatar_hn.setDrawCircle(true)
            // The inviter's avatar is cropped to a centered 100dp square; the default avatar for
            // fromGender is used when it cannot load.
            ImageLoaderUtil.loadImageDefault(
                    iv_avatar_hn,
                    PhotoUrlUtils.cropSquareCentered(it.fromAvatar, DensityUtils.dp2px(this, 100F)),
                    ImageLoaderUtil.getAvatarRes(it.fromGender)
            )
            tv_nickname_hn.text = it.fromNickname
            iv_label_hn.setImageResource(GenderUtils.getMatchmakerIcon(it.grade, it.fromGender))
            // No user on the mic yet: placeholder avatars on both sides
            if (it.micNickname?.isEmpty() != false) {
                // This branch runs when micNickname is null or empty: null?.isEmpty() gives null,
                // and null != false is true; "" gives true; a non-empty name gives false.
                ZAImageLoader.getLoader().with(this)
                        .quality(getAvatarDrawableRes(0, GenderUtils.isFemale(AccountManager.getInstance().gender)))
                        .fallback(2)
                        .into(iv_avatar_male)
                bg_nickname_male.visibility = View.GONE
                tv_nickname_male.visibility = View.GONE
                tv_profile_male.visibility = View.GONE

                ZAImageLoader.getLoader().with(this)
                        .quality(getAvatarDrawableRes(1, GenderUtils.isMatchmakerMale(AccountManager.getInstance().gender)))
                        .fallback(2)
                        .into(iv_avatar_female)
                bg_nickname_female.visibility = View.GONE
                tv_nickname_female.visibility = View.GONE
                tv_profile_female.visibility = View.GONE

                // Only one invite line shows: on the female side when the current account is
                // female, otherwise on the male side.
                if (GenderUtils.isFemale(AccountManager.getInstance().gender)) {
                    tv_link_male.visibility = View.GONE
                    tv_link_female.visibility = View.VISIBLE
                    tv_link_female.textResource = getInviteDatingTextRes(it.fromGender)
                } else {
                    tv_link_male.visibility = View.VISIBLE
                    tv_link_female.visibility = View.GONE
                    tv_link_male.textResource = getInviteDatingTextRes(it.fromGender)
                }
            } else {
                // The mic user takes the male seat when isMatchmakerMale(micGender) holds, else
                // the female seat; the other seat gets a placeholder and the invite text.
                if (GenderUtils.isMatchmakerMale(it.micGender)) {
                    ZAImageLoader.getLoader().with(this)
                            .load(PhotoUrlUtils.cropSquare(it.micAvatar, avatarSize))
                            .fallback(5)
                            .error(getPlaceholderAvatarRes(it.micGender))
                            .placeholder(getPlaceholderAvatarRes(it.micGender))
                            .into(iv_avatar_male)
                    // Each seat shows either its link text or the nickname group, never both.
                    tv_link_male.visibility = View.GONE
                    bg_nickname_male.visibility = View.VISIBLE
                    tv_nickname_male.visibility = View.VISIBLE
                    tv_profile_male.visibility = View.VISIBLE
                    tv_nickname_male.text = it.micNickname
                    tv_profile_male.text = it.micUserInfo

                    ZAImageLoader.getLoader().with(this)
                            .quality(getAvatarDrawableRes(1, false))
                            .fallback(2)
                            .into(iv_avatar_female)
                    tv_link_female.visibility = View.VISIBLE
                    tv_link_female.textResource = getInviteDatingTextRes(it.fromGender)
                    bg_nickname_female.visibility = View.GONE
                    tv_nickname_female.visibility = View.GONE
                    tv_profile_female.visibility = View.GONE
                } else {
                    ZAImageLoader.getLoader().with(this)
                            .quality(getAvatarDrawableRes(0, false))
                            .fallback(2)
                            .into(iv_avatar_male)
                    tv_link_male.visibility = View.VISIBLE
                    tv_link_male.textResource = getInviteDatingTextRes(it.fromGender)
                    bg_nickname_male.visibility = View.GONE
                    tv_nickname_male.visibility = View.GONE
                    tv_profile_male.visibility = View.GONE

                    ZAImageLoader.getLoader().with(this)
                            .load(PhotoUrlUtils.cropSquare(it.micAvatar, avatarSize))
                            .fallback(5)
                            .error(getPlaceholderAvatarRes(it.micGender))
                            .placeholder(getPlaceholderAvatarRes(it.micGender))
                            .into(iv_avatar_female)
                    tv_link_female.visibility = View.GONE
                    bg_nickname_female.visibility = View.VISIBLE
                    tv_nickname_female.visibility = View.VISIBLE
                    tv_profile_female.visibility = View.VISIBLE
                    tv_nickname_female.text = it.micNickname
                    tv_profile_female.text = it.micUserInfo
                }
            }

            // onReject runs before finish so the rejection is reported while the dialog is still
            // alive.
            btn_cancel.onClick {
                onReject()
                finish()
            }
            btn_join.onClick {
                // The content is hidden before finishing and launching the live room. The last
                // openLive argument is -1000 when micAcceptType is 1 and 5 for any other value,
                // null included; a null entity gives anchorId 0.
                layout_content?.visibility = View.GONE
                finish()
                onAccept()
                ActivitySwitchUtils.openLive(
                        this@InviteDialog2,
                        entity?.anchorId ?: 0L,
                        if (entity?.micAcceptType == 1) -1000 else 5
                )
            }
        }

        // Must precede registerCloseReceiver, which dereferences closeReceiver with !! and would
        // throw if it were null.
        closeReceiver = InviteDialog2BroadcastReceiver(this)
        registerCloseReceiver(this)
    }

    /**
     * picNum 1 selects the female picture and any other value the male one; isDarkPage picks the
     * dark variant, e.g. (1, true) gives img_dialog_avatar_female_dark.
     */
    fun getAvatarDrawableRes(picNum: Int, isDarkPage: Boolean):Int {
        return when(picNum) {
            1 -> {
                if (isDarkPage) R.drawable.img_dialog_avatar_female_dark
                else R.drawable.img_dialog_avatar_female
            }
            else -> {
                if (isDarkPage) R.drawable.img_dialog_avatar_male_dark
                else R.drawable.img_dialog_avatar_male
            }
        }
    }

    /**
     * Gender 1 maps to the female placeholder; every other value, 0 included, maps to the male
     * one.
     */
    fun getPlaceholderAvatarRes(gender: Int):Int {
        return when(gender) {
            1 -> R.drawable.img_avatar_female
            else -> R.drawable.img_avatar_male
        }
    }

    fun getInviteDatingTextRes(gender: Int):Int {
        // The string depends on the inviter's gender, so the same text shows whichever seat holds
        // it.
        return if (GenderUtils.isMatchmakerMale(gender)) R.string.yuelao_invite_dating else R.string.hn_invite_dating
    }

    /**
     * Called by InviteDialog2BroadcastReceiver when the close action arrives; closeReason is set
     * before finish is called.
     */
    fun closeDialog() {
        closeReason = 3
        finish()
    }

    fun registerCloseReceiver(activity: Activity) {
        // The activity is kept in context so unregisterCloseReceiver can reach the same
        // LocalBroadcastManager instance.
        context = activity
        if (context == null) {
            return
        }
        val filter = IntentFilter()
        filter.addAction("close_not_timely_dialog")
        LocalBroadcastManager.getInstance(context!!).registerReceiver(closeReceiver!!, filter)
    }

    fun unregisterCloseReceiver(target: Any?) {
        // Unregistration happens only when a context was stored; closeReceiver is cleared either
        // way.
        if (context != null) {
            LocalBroadcastManager.getInstance(context!!).unregisterReceiver(closeReceiver!!)
        }
        closeReceiver = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here keeps the receiver, which holds this dialog, from receiving
        // broadcasts after destruction.
        unregisterCloseReceiver(this)
    }
}
