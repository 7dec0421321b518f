/*
 * Shows one voice-chat seat's user: a circular avatar, the nickname, a tag that appears only when
 * the bound user is MirUserManager's current user, a spreading-circle animation and a mute icon.
 * bindUser stores the user that every later click callback hands to onInfoClickedListener. The
 * audioMuted and micEnabled fields are shared by setAudioMuted and setMicEnabled to decide the
 * mute icon's visibility and image. The mute icon only receives clicks after setMicEnabled(true)
 * has been called.
 */
package com.dalvebex.android.live.group_chat_voice

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ResourceUtil
import com.dalvebex.android.common.widget.CircleSpreadView
import com.dalvebex.android.live.LiveConfigManager
import com.dalvebex.android.live.R
import com.dalvebex.android.live.entity.LiveUser
import com.dalvebex.android.live.live_views.listener.VideoViewListener
import com.dalvebex.android.live.utils.MirUserManager
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ViewsUtil

import kotlin.jvm.JvmOverloads

import kotlinx.android.synthetic.main.live_voice_mir_user_info.view.*

import org.jetbrains.anko.imageResource

class VoiceMirUserInfoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener{
    /**
     * Receives avatar, nickname and mute-icon clicks; while it is null those clicks are dropped.
     */
    var onInfoClickedListener: VideoViewListener.OnInfoClickedListener? = null

    /**
     * Last value given to bindUser, passed unchanged (possibly null) to every listener call.
     */
    private var user: LiveUser? = null

    private var audioMuted = false

    private var micEnabled = false

    init {
        inflate(context, R.layout.live_voice_mir_user_info, this)
        initViews()
    }

    /**
     * The URL is requested at 84dp converted to pixels; with a null user the loader gets a null
     * URL and gender 0.
     */
    private fun setIvMirAvatar(user: LiveUser?) {
        var userAvatar: String? = null
        val gender = user?.gender ?: 0
        if (user != null) {
            val avatarWidth = DensityUtils.dp2px(context, 84f)
            userAvatar = PhotoUrlUtils.getProfileImageUrl(
                user.userId, user.avatarURL, user.checkingAvatarURL,
                avatarWidth
            )
        }
        ImageLoaderUtil.loadCircleAvatar(iv_mir_avatar, userAvatar, gender)
    }

    private fun setTvMirNickname(userNick: String?) {
        tv_mir_nickname?.visibility = View.VISIBLE
        tv_mir_nickname?.text = userNick
    }

    fun bindUser(user: LiveUser?) {
        this.user = user
        setIvMirAvatar(user)
        setTvMirNickname(user?.nickname)
        tv_anchor.visibility = if (MirUserManager.getCurrentUser().userId == user?.userId) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Makes the spread view visible before starting it; nothing in this class hides it again.
     */
    fun startSpread(isFirstFrame: Boolean) {
        v_circle_spread.visibility = View.VISIBLE
        v_circle_spread.spread(isFirstFrame)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_mir_avatar -> {
                onInfoClickedListener?.onRootClick(user)
            }
            R.id.tv_mir_nickname -> {
                onInfoClickedListener?.onPersonLayoutClick(user)
            }
            // The listener gets the requested new state, the inverse of audioMuted. The icon is
            // flipped locally only when LiveConfigManager reports the bound user as the current
            // one; a null user is checked as id 0. For other users the icon keeps its state until
            // setAudioMuted is called.
            R.id.iv_voice_mute -> {
                onInfoClickedListener?.onMicToggle(user, !audioMuted)
                if (LiveConfigManager.isCurrentUser(user?.userId ?: 0L)) {
                    setAudioMuted(!audioMuted)
                }
            }
        }
    }

    /**
     * Fills the parent and puts throttled click handling on the avatar and nickname; the mute icon
     * is wired separately in setMicEnabled.
     */
    private fun initViews() {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        ViewsUtil.setThrottledClickListener(iv_mir_avatar, this)
        ViewsUtil.setThrottledClickListener(tv_mir_nickname, this)
        v_circle_spread.setCircleDrawable(R.drawable.bg_circle_pink)
        v_circle_spread.setup(3, ResourceUtil.getDimension(R.dimen.group_voice_avatar_size).toInt())
    }

    /**
     * Example: muted shows the icon with the no-voice image; unmuted with the mic enabled shows
     * the voice image; unmuted with the mic disabled makes it INVISIBLE, so it still takes up its
     * space.
     */
    fun setAudioMuted(audioMuted: Boolean) {
        this.audioMuted = audioMuted
        iv_voice_mute?.apply {
            val mutedIcon: Int
            if (audioMuted) {
                iv_voice_mute?.visibility = View.VISIBLE
                mutedIcon = R.drawable.icon_xiangqin_novoice
            } else {
                iv_voice_mute?.visibility = if (micEnabled) View.VISIBLE else View.INVISIBLE
                mutedIcon = R.drawable.icon_xiangqin_voice
            }
            imageResource = mutedIcon
        }
    }

    /**
     * Enabling shows the icon and attaches the click handler; disabling only removes the listener
     * and leaves the visibility as it was.
     */
    fun setMicEnabled(enabled: Boolean) {
        this.micEnabled = enabled
        if (enabled) {
            iv_voice_mute?.visibility = View.VISIBLE
            ViewsUtil.setThrottledClickListener(iv_voice_mute, this)
        } else {
            iv_voice_mute?.setOnClickListener(null)
        }
    }
}
