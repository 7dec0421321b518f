/*
 * A seat info view for voice rooms that adds a large circular avatar, a spreading circle animation
 * and a network quality label to the base MirUserInfoView. The controller binds the user and
 * toggles the spread from volume callbacks, and the layout passes quality values to the label.
 */
package com.dalvebex.android.live.hn_voice

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ResourceUtil
import com.dalvebex.android.common.widget.CircleSpreadView
import com.dalvebex.android.gift_impl.entity.Gift
import com.dalvebex.android.live.LiveConfigManager
import com.dalvebex.android.live.R
import com.dalvebex.android.live.entity.LiveUser
import com.dalvebex.android.live.live_views.widget.MirUserInfoView

class HnVoiceMirUserInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MirUserInfoView(context, attrs, defStyleAttr) {
    private var spreadView: CircleSpreadView? = null
    private var bigAvatarView: ImageView? = null

    private var networkQualityView: TextView? = null

    /**
     * After the base binding runs, the avatar URL is requested at private_voice_avatar_size pixels
     * and loaded as a circle, with the user's gender passed to the loader.
     */
    override fun bindUser(user: LiveUser, priceTime: Long, gift: Gift?) {
        super.bindUser(user, priceTime, gift)
        val avatarUrl = PhotoUrlUtils.getProfileImageUrl(
            user.userId,
            user.avatarURL, user.checkingAvatarURL, ResourceUtil.getDimension(R.dimen.private_voice_avatar_size).toInt()
        )
        ImageLoaderUtil.loadCircleAvatar(bigAvatarView, avatarUrl, user.gender)
    }

    /**
     * The spread view is made visible whatever the argument is; enabled only decides what is
     * passed to spread().
     */
    fun setSpreadEnabled(enabled: Boolean) {
        spreadView?.visibility = View.VISIBLE
        spreadView?.spread(enabled)
    }

    override fun getLayoutId(): Int {
        return R.layout.hn_voice_user_info_layout
    }

    /**
     * Values 1 to 6 map to fixed labels and anything else maps to the unknown label; the raw
     * number is shown before the label, as in 3=一般.
     */
    fun setNetworkQuality(quality: Int) {
        val text = when (quality) {
            1 -> "很好"
            2 -> "良好"
            3 -> "一般"
            4 -> "较差"
            5 -> "很差"
            6 -> "断开"
            else -> "未知"
        }
        networkQualityView?.text = "通话质量：$quality=$text"
    }

    /**
     * The background is set before super.initViews and the child lookups run after it; every use
     * of the three fields is null-safe. The quality label is visible only if
     * LiveConfigManager.isLogEnabled() is true at init.
     */
    override fun initViews() {
        setBackgroundResource(R.drawable.bg_xiangqin_private_voice_mir_user)
        super.initViews()
        bigAvatarView = findViewById(R.id.iv_mir_avatar_big)
        spreadView = findViewById(R.id.v_circle_spread)
        networkQualityView = findViewById(R.id.tv_network_quality)
        spreadView?.setCircleDrawable(R.drawable.bg_circle_white_70)
        spreadView?.setup(4, ResourceUtil.getDimension(R.dimen.private_voice_avatar_size).toInt())
        spreadView?.setSpeed(2000)
        networkQualityView?.visibility = if (LiveConfigManager.isLogEnabled()) View.VISIBLE else View.GONE
    }
}
