/*
 * Shows the user's verification states as three labelled icons and a pair of round avatars for the
 * user and the couple. The constructor inflates the layout and caches the child views. Callers
 * then set each verification icon with a boolean and load the two avatars from URLs. Each setter
 * only swaps a drawable, so the setters can be called in any order and repeatedly.
 */
package com.dalvebex.android.mine.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.utils.GenderUtils
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.mine.R
import com.talreren.base.util.DensityUtils

/**
 * 我的认证界面
 */
class MineAuthView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * These are assigned in initViews during construction, so they are set before any public
     * method can be called.
     */
    lateinit var tvAuthPhone: TextView
    lateinit var tvAuthName: TextView
    lateinit var tvAuthVideo: TextView
    lateinit var clAuthLover: ConstraintLayout
    lateinit var ivAvatarLeft: ImageView
    lateinit var ivAvatarRight: ImageView

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        // Passing this with attach set to true makes the inflated children part of this view, and
        // findViewById on the returned root finds them.
        val view = LayoutInflater.from(context).inflate(R.layout.auth_view, this, true)
        tvAuthPhone = view.findViewById(R.id.tv_auth_phone)
        tvAuthName = view.findViewById(R.id.tv_auth_name)
        tvAuthVideo = view.findViewById(R.id.tv_auth_video)
        clAuthLover = view.findViewById(R.id.cl_auth_lover)
        ivAvatarLeft = view.findViewById(R.id.iv_avatar_left)
        ivAvatarRight = view.findViewById(R.id.iv_avatar_right)
    }

    /**
     * Both URLs are requested as squares whose side is 30 dp converted to pixels for the current
     * density. The left image gets the account gender, and the right image's gender argument is
     * also derived from the account gender rather than from the partner: 1 for a female account, 0
     * otherwise.
     */
    fun loadAvatars(coupleAvatarUrl: String, mineAvatarUrl: String) {
        // 加载用户自己的头像
        ImageLoaderUtil.loadCircleAvatar(
            ivAvatarLeft,
            PhotoUrlUtils.cropSquare(mineAvatarUrl, DensityUtils.dp2px(context, 30f))
            , AccountManager.getInstance().gender
        )

        // 加载情侣头像
        ImageLoaderUtil.loadCircleAvatar(
            ivAvatarRight,
            PhotoUrlUtils.cropSquare(coupleAvatarUrl, DensityUtils.dp2px(context, 30f))
            , if (GenderUtils.isFemale(AccountManager.getInstance().gender)) 1 else 0
        )
    }

    /**
     * The arguments are left, top, right and bottom resource ids, so the badge sits above the text
     * and the other sides are cleared with 0; the video and identity setters use the same pattern.
     */
    fun setMobileAuthImg(isRealAuth: Boolean) {
        if (isRealAuth) {
            tvAuthPhone.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.mine_phone_cert_able, 0, 0
            )
        } else {
            tvAuthPhone.setCompoundDrawablesWithIntrinsicBounds(
                0
                , R.drawable.mine_phone_cert_disable, 0, 0
            )
        }
    }

    /**
     * Sets the badge on tvAuthVideo; false selects the disabled drawable.
     */
    fun setVideoAuthImg(isVideoAuth: Boolean) {
        if (isVideoAuth) {
            tvAuthVideo.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.mine_video_cert_able, 0, 0
            )
        } else {
            tvAuthVideo.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.mine_video_cert_disable, 0, 0
            )
        }
    }

    /**
     * Sets the identity drawable on tvAuthName; true picks the able variant and false picks the
     * disable one.
     */
    fun setZMAuthImg(isZmAuth: Boolean) {
        if (isZmAuth) {
            tvAuthName.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.mine_identity_cert_able, 0, 0
            )
        } else {
            tvAuthName.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.mine_identity_cert_disable, 0, 0
            )
        }
    }
}
