/*
 * Shows a header banner above a chat, driven entirely by updateView. A null contact hides the
 * banner. A live contact gets an avatar, a nickname, a looping Lottie badge and a colored call to
 * action. A non-friend whose applyStatus is 2 or 3 gets a friend-request prompt instead. Taps on
 * the banner and its button are passed to the ClickListener given to setListener, with the live
 * type or a negative code as the position, while a tap on the avatar opens that contact's profile
 * with a code chosen from isGroup.
 */
package com.dalvebex.android.message.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.OnCompositionLoadedListener
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.message.R
import com.dalvebex.android.message.ui.chat.entity.ContactsInfoEntity
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ViewsUtil

/**
 * @function P2P聊天行为入口 和 直播入口
 */
class ChatHeaderEntranceView(context: Context, attrs: AttributeSet?, defStyle: Int) : RelativeLayout(context, attrs, defStyle) {

    /**
     * Receives header actions. The position argument holds item.liveType for live entries, -1 for
     * the gift add-friend button and -2 for the agree button, so callers branch on that value
     * rather than on a list index.
     */
    interface ClickListener {
        fun onItemClick(position: Int, item: ContactsInfoEntity)
    }

    /**
     * Nullable, so taps that come before setListener are ignored by the safe calls inside the
     * click lambdas.
     */
    private var clickListener: ClickListener? = null
    /**
     * Avatar dimension in pixels, passed through dp2px to give the crop size requested from
     * PhotoUrlUtils for the avatar URL.
     */
    private val avatarSize = resources.getDimensionPixelSize(R.dimen.message_chat_item_avatar_size).toFloat()

    /**
     * These heights are written into the existing layoutParams, so the view must already have
     * layout params from its parent before updateView runs.
     */
    private val liveHeight = resources.getDimensionPixelSize(R.dimen.message_chat_header_entrance_view_height_live)
    private val friendHeight = resources.getDimensionPixelSize(R.dimen.message_chat_header_entrance_view_height_friend)

    /**
     * Read only when the avatar is tapped, to pick 9 or 11 as the profile-open argument, so the
     * host can set it before or after updateView.
     */
    var isGroup: Boolean = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Inflates the header layout as children of this RelativeLayout, so every findViewById below
     * resolves against it. The horizontal padding is 19dp on the left and 14dp on the right.
     */
    init {
        inflate(context, R.layout.layout_p2p_chat_header_entrance_view, this)
        setPadding(DensityUtils.dp2px(context, 19f), 0, DensityUtils.dp2px(context, 14f), 0)
    }

    fun setListener(listener: ClickListener) {
        clickListener = listener
    }

    /**
     * Branch order matters: isLive is checked first, so a live contact gets the live banner even
     * when it also has a friend-request status.
     */
    fun updateView(item: ContactsInfoEntity?) {
        if (item == null) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE

        // Live layout: the title is hidden, the avatar, border, nickname, badge and content are
        // shown, and the height switches to liveHeight.
        if (item.isLive) {
            layoutParams.height = liveHeight
            findViewById<TextView>(R.id.tv_title).visibility = View.GONE

            findViewById<ImageView>(R.id.img_avatar).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.img_border).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_nickname).visibility = View.VISIBLE
            findViewById<LottieAnimationView>(R.id.lottie_living).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_content).visibility = View.VISIBLE

            // Each known liveType sets its own background and content text, but both listeners
            // report item.liveType. For example, liveType 4 falls into the 3, 4, 5 case and
            // produces onItemClick(4, item). Any other type hides the header.
            when (item.liveType) {
                9 -> {
                    setBackgroundResource(R.drawable.message_bg_chat_heart_entrance_blue)
                    findViewById<TextView>(R.id.tv_content).text = resources.getString(R.string.live_private_voice_5)
                    ViewsUtil.setThrottledClickListener(findViewById<TextView>(R.id.btn)) {
                        clickListener?.onItemClick(item.liveType, item)
                    }
                    // A throttled listener on the whole banner, so a tap anywhere on it acts like
                    // the button.
                    ViewsUtil.setThrottledClickListener(this) {
                        clickListener?.onItemClick(item.liveType, item)
                    }
                }
                1 -> {
                    setBackgroundResource(R.drawable.message_bg_chat_heart_entrance_orange)
                    findViewById<TextView>(R.id.tv_content).text = resources.getString(R.string.blind_dating)
                    ViewsUtil.setThrottledClickListener(findViewById<TextView>(R.id.btn)) {
                        clickListener?.onItemClick(item.liveType, item)
                    }
                    ViewsUtil.setThrottledClickListener(this) {
                        clickListener?.onItemClick(item.liveType, item)
                    }
                }
                2 -> {
                    setBackgroundResource(R.drawable.message_bg_chat_heart_entrance_purple)
                    findViewById<TextView>(R.id.tv_content).text = resources.getString(R.string.live_private_5)
                    ViewsUtil.setThrottledClickListener(findViewById<TextView>(R.id.btn)) {
                        clickListener?.onItemClick(item.liveType, item)
                    }
                    ViewsUtil.setThrottledClickListener(this) {
                        clickListener?.onItemClick(item.liveType, item)
                    }
                }
                3, 4, 5 -> {
                    setBackgroundResource(R.drawable.message_bg_chat_heart_entrance_yellow)
                    findViewById<TextView>(R.id.tv_content).text = resources.getString(R.string.live_group_5)
                    ViewsUtil.setThrottledClickListener(findViewById<TextView>(R.id.btn)) {
                        clickListener?.onItemClick(item.liveType, item)
                    }
                    ViewsUtil.setThrottledClickListener(this) {
                        clickListener?.onItemClick(item.liveType, item)
                    }
                }
                else -> {
                    visibility = View.GONE
                }
            }

            findViewById<TextView>(R.id.tv_nickname).text = item.nickname
            ImageLoaderUtil.loadCircleAvatar(findViewById(R.id.img_avatar), PhotoUrlUtils.cropSquareCentered(item.avatar,
                    DensityUtils.dp2px(context, avatarSize)), item.gender)

            // The animation loads asynchronously from assets. The callback looks the view up again
            // with a safe call and starts looping playback from progress 0 only when a composition
            // was loaded.
            LottieComposition.Factory.fromAssetFileName(context, "animation/message_lottie_user_living.json", OnCompositionLoadedListener { composition ->
                if (composition != null) {
                    findViewById<LottieAnimationView>(R.id.lottie_living)?.apply {
                        progress = 0f
                        loop(true)
                        setComposition(composition)
                        playAnimation()
                    }
                }
            })

            findViewById<TextView>(R.id.btn).apply {
                text = resources.getString(R.string.go_into_right_now)
            }
            // The right arrow icon belongs to live entries; the friend-request branch clears it
            // again on the reused button.
            findViewById<TextView>(R.id.btn).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_icon_right_arrow_white, 0)
        } else if (!item.isFriend && (item.applyStatus == 2 || item.applyStatus == 3)) {
            layoutParams.height = friendHeight
            findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE

            findViewById<TextView>(R.id.tv_nickname).visibility = View.GONE
            findViewById<LottieAnimationView>(R.id.lottie_living).visibility = View.GONE
            findViewById<TextView>(R.id.tv_content).visibility = View.GONE

            setBackgroundResource(R.drawable.message_bg_chat_heart_entrance_orange)
            // Status 2 hides the avatar. The button shows the gift name and count, or an empty
            // string when gift is null, and reports -1.
            if (item.applyStatus == 2) {
                findViewById<ImageView>(R.id.img_avatar).visibility = View.GONE
                findViewById<ImageView>(R.id.img_border).visibility = View.GONE
                findViewById<TextView>(R.id.tv_title).setText(R.string.add_friend_more_easy_be_seen)
                findViewById<TextView>(R.id.btn).apply {
                    val gift = item.gift
                    text = if (gift == null) "" else resources.getString(R.string.add_friend_n_gift, gift.giftName, gift.num)
                }
                ViewsUtil.setThrottledClickListener(findViewById<TextView>(R.id.btn)) {
                    clickListener?.onItemClick(-1, item)
                }
                // Removes a banner-wide listener left over from an earlier live binding, so only
                // the button responds here.
                setOnClickListener(null)
            } else {
                // Status 3 shows the avatar and a button labelled agree that reports -2.
                ImageLoaderUtil.loadCircleAvatar(findViewById(R.id.img_avatar), PhotoUrlUtils.cropSquareCentered(item.avatar,
                        DensityUtils.dp2px(context, avatarSize)), item.gender)
                findViewById<ImageView>(R.id.img_avatar).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img_border).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title).setText(resources.getString(R.string.apply_to_add_friend))
                findViewById<TextView>(R.id.btn).apply {
                    text = resources.getString(R.string.agree)
                }
                ViewsUtil.setThrottledClickListener(findViewById<TextView>(R.id.btn)) {
                    clickListener?.onItemClick(-2, item)
                }
                setOnClickListener(null)
            }

            // Clears any icon that an earlier live binding left on the reused button.
            findViewById<TextView>(R.id.btn).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        } else {
            visibility = View.GONE
        }

        // Attached on every non-null call, including ones that end hidden. isGroup is read at tap
        // time, so later changes to it affect the next tap.
        ViewsUtil.setThrottledClickListener(findViewById<ImageView>(R.id.img_avatar)) {
            ActivitySwitchUtils.openOtherProfileSimple(item.objectId, item.objectSid, if (isGroup) {
                9
            } else {
                11
            })
        }
    }
}
