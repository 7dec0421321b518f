/*
 * Shows a live-room user's avatar, nickname, a location, age and height line and a tip that
 * depends on gender. It then sets up two buttons whose look and click handling depend on a style
 * chosen from the user's gender and the current live type. The companion start works out which
 * user to show and requests that user's profile. LightenDialogStartCallback then builds the dialog
 * from that profile and shows it. Clicks go to a listener that is cleared on dismiss, a local
 * send-gift-success broadcast closes the dialog, and LightenManager.lightenShown follows show,
 * dismiss and detach.
 */
package com.dalvebex.android.live.hn_room.dialog.lighten

import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.LiveType
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.widget.base.BaseDialogFragment
import com.dalvebex.android.live.LiveConfigManager
import com.dalvebex.android.live.R
import com.dalvebex.android.live.entity.LiveUserObject
import com.dalvebex.android.live.utils.MirUserManager
import com.talreren.base.util.DensityUtils
import com.talreren.lib.image.loader.ZAImageLoader
import me.yintaibing.universaldrawable.UniversalDrawableFactory
import me.yintaibing.universaldrawable.view.UniversalDrawableImageView
import me.yintaibing.universaldrawable.view.UniversalDrawableLinearLayout
import org.jetbrains.anko.textColorResource

class LightenDialog : BaseDialogFragment() {

    companion object {
        /**
         * 拉取用户资料后弹出弹窗；userId 为 0 时取 MirUserManager 中第一个与当前用户性别不同的用户
         */
        @JvmStatic
        @JvmOverloads
        fun start(
            userId: Long,
            linkUserSid: String,
            listener: LightenDialogClickListener? = null
        ) {
            // For any non-zero userId the passed sid is used as is. With userId 0 it is replaced
            // by the first audience member whose gender differs from the current live user. If
            // there is no such member, the method returns without a request or a dialog.
            var mLinkUserSid = linkUserSid
            if (userId == 0L) {
                mLinkUserSid =
                    MirUserManager.getAudienceList()
                        .firstOrNull { it.gender != LiveConfigManager.getLiveUser().gender }?.userSid
                        ?: return
            }
            // The callback keeps the original userId, so in the 0 case it checks again that the
            // loaded user is still in the audience.
            LiveConfigManager.requestObjectUserInfo(
                mLinkUserSid,
                LightenDialogStartCallback(userId, listener)
            )
        }
    }

    /**
     * Cleared in dismissSafely, so clicks after dismissal reach no listener.
     */
    private var listener: LightenDialogClickListener? = null

    /**
     * Set in initData from the "user" argument and passed to every listener callback.
     */
    private lateinit var mUser: LiveUserObject

    private var mReceiver: LightenDialogBroadcastReceiver? = null

    /**
     * Id-to-view cache used by the private findViewById, emptied in onDestroyView through
     * clearViewCache.
     */
    private var mCachedViews: HashMap<Int, View>? = null

    // 按钮样式：1-两侧均为送礼按钮，2-左侧暂时没感觉、右侧送礼加好友，3-左侧暂时没感觉、右侧想进一步了解
    private var mStyle: Int = 0

    /**
     * The activity the receiver was registered with. Unregistering needs this same context and is
     * skipped when it is null.
     */
    private var receiverContext: Context? = null

    /**
     * 80dp in pixels, used only to ask for a square crop of the avatar URL.
     */
    private val avatarSize = DensityUtils.dp2px(BaseApplication.getAppContext(), 80f)
    /**
     * 12 in dip units because of the true flag. This single instance is applied to the gift line
     * of both buttons.
     */
    private val sizeSpan = AbsoluteSizeSpan(12, true)

    override fun getLayoutId(): Int {
        return R.layout.dialog_lighten
    }

    override fun initData() {
        // The "user" argument is put by LightenDialogStartCallback. If it is missing, the cast
        // throws, because the target type is non-null.
        mUser = arguments?.getSerializable("user") as LiveUserObject
        val ivAvatar = findViewById<UniversalDrawableImageView>(R.id.iv_avatar)
        var userAvatarURL = mUser.avatarURL
        userAvatarURL = PhotoUrlUtils.cropSquare(userAvatarURL, avatarSize)
        ImageLoaderUtil.loadCircleAvatar(ivAvatar, userAvatarURL, mUser.gender)
        val tvNickname = findViewById<TextView>(R.id.tv_nickname)
        tvNickname.text = mUser.nickname
        // Each part that is present gets a leading '·', and the first one is removed afterwards.
        // For example, location "X", age 25 and height 170 give "X·25岁·170cm", while age 25 alone
        // gives "25岁". With no parts the text is empty.
        val introduce = StringBuilder()
        if (!mUser.location.isNullOrEmpty()) {
            introduce.append('·').append(mUser.location)
        }
        if (mUser.age > 0) {
            introduce.append('·').append(mUser.age).append('岁')
        }
        if (mUser.height > 0) {
            introduce.append('·').append(mUser.height).append("cm")
        }
        val tvIntroduce = findViewById<TextView>(R.id.tv_introduce)
        tvIntroduce.text = introduce.toString().removePrefix("·")

        val tvTips = findViewById<TextView>(R.id.tv_tips)
        // Gender 1 gets the male tip; every other value gets the female tip.
        tvTips.setText(
            if (mUser.gender == 1) {
                R.string.lighten_dialog_tips_male
            } else {
                R.string.lighten_dialog_tips_female
            }
        )

        // Chooses mStyle. Gender 0 gives 3. Gender 1 gives 2 only when LiveType.currentType is 2
        // and the user is neither a friend nor has a pending friend application; otherwise it
        // gives 1. Any other gender leaves mStyle at 0, so neither button setup matches and the
        // layout's defaults stay.
        when (mUser.gender) {
            0 -> {
                mStyle = 3
                AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(446)
                    .setAccessPointDesc("直播间-引导弹层-女嘉宾弹层曝光")
                    .report()
            }
            1 -> {
                mStyle = if (LiveType.currentType == 2 && !(mUser.isApplyFriend || mUser.isFriend)) 2 else 1
                // Exposure is reported only for live types 3 and 2.
                when (LiveType.currentType) {
                    3 -> AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(445)
                        .setAccessPointDesc("直播间-引导弹层-观众弹层曝光")
                        .report()
                    2 -> AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(444)
                        .setAccessPointDesc("直播间-引导弹层-男嘉宾弹层曝光")
                        .report()
                }
            }
        }

        // Both setups read mStyle, so they must run after the choice above.
        setupLeftButton()
        setupRightButton()
    }

    override fun getWindowAnimations(): Int {
        return R.style.BottomPopupWindow
    }

    private fun setupLeftButton() {
        when (mStyle) {
            1 -> {
                UniversalDrawableFactory.createStateless().shape(2).fillMode(2)
                    .colorGradient(context, R.color.color_7450fe, R.color.color_b14fff)
                    .asBackground(findViewById<UniversalDrawableLinearLayout>(R.id.btn_left))
                findViewById<LinearLayout>(R.id.btn_left).gravity = Gravity.START or Gravity.CENTER_VERTICAL
                findViewById<ImageView>(R.id.btn_left_icon).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btn_left_txt).textColorResource = R.color.white
                // Without a configured friendGift the second line stays empty and no icon is
                // loaded. The click still passes the null gift to the listener.
                var giftName = ""
                val leftGift = LiveConfigManager.getConfigOrDefault().friendGift
                if (leftGift != null) {
                    // For example, name "Rose" with specialNum 3 gives "Rosex3" as the send_what
                    // argument.
                    giftName = getString(R.string.send_what, (leftGift.name + "x" + leftGift.specialNum))
                    ZAImageLoader.getLoader().with(context)
                        .load(leftGift.outUrl)
                        .into(findViewById<UniversalDrawableImageView>(R.id.btn_left_icon))
                }
                findViewById<TextView>(R.id.btn_left_txt).text =
                    buildButtonText(getString(R.string.kindly_feelings), giftName)
                // The gift buttons do not dismiss the dialog themselves. onSendGiftSuccess closes
                // it when the success broadcast arrives.
                findViewById<UniversalDrawableLinearLayout>(R.id.btn_left).clickWithTrigger {
                    listener?.onLightenGift(mUser, leftGift)
                }
            }
            2, 3 -> {
                //暂时没感觉
                UniversalDrawableFactory.createStateless().shape(2).fillMode(2).strokeWidth(context, 2.0f)
                    .colorStroke(context, R.color.color_ff2e7f)
                    .asBackground(findViewById<UniversalDrawableLinearLayout>(R.id.btn_left))
                findViewById<LinearLayout>(R.id.btn_left).gravity = Gravity.CENTER
                findViewById<ImageView>(R.id.btn_left_icon).visibility = View.GONE
                findViewById<TextView>(R.id.btn_left_txt).textColorResource = R.color.color_ff2e7f
                findViewById<TextView>(R.id.btn_left_txt).setText(R.string.no_feeling_for_now)
                findViewById<UniversalDrawableLinearLayout>(R.id.btn_left).clickWithTrigger {
                    // Styles 2 and 3 share this button. Each reports its own access point, only
                    // style 2 notifies the listener, and both then dismiss.
                    if (mStyle == 2) {
                        listener?.onLightenCancel(mUser)
                        //点击量
                        AccessPointReporter.create()
                            .setResourceKey("interestingdate")
                            .setAccessPoint(76)
                            .setAccessPointDesc("直播间-引导弹层-男-暂时没感觉")
                            .setExtString2(mUser.userId.toString())
                            .report()
                    } else {
                        AccessPointReporter.create()
                            .setResourceKey("interestingdate")
                            .setAccessPoint(80)
                            .setAccessPointDesc("直播间-引导弹层-女-暂时没感觉")
                            .setExtString2(mUser.userId.toString())
                            .report()
                    }
                    dismissSafely()
                }
            }
        }
    }

    private fun setupRightButton() {
        when (mStyle) {
            1, 2 -> {
                // Styles 1 and 2 both offer heartGift. They differ in the label and in which
                // listener method the click calls.
                findViewById<LinearLayout>(R.id.btn_right).gravity = Gravity.START or Gravity.CENTER_VERTICAL
                findViewById<ImageView>(R.id.btn_right_icon).visibility = View.VISIBLE
                val btnRightTxt = findViewById<TextView>(R.id.btn_right_txt)
                var giftName = ""
                val rightGift = LiveConfigManager.getConfigOrDefault().heartGift
                if (rightGift != null) {
                    giftName = getString(R.string.send_what, (rightGift.name + "x" + rightGift.specialNum))
                    ZAImageLoader.getLoader().with(btnRightTxt.context)
                        .load(rightGift.outUrl)
                        .into(findViewById<UniversalDrawableImageView>(R.id.btn_right_icon))
                }
                // The click handler is bound inside each branch, so style 1 calls
                // onLightenGiftRefused and style 2 calls onLightenGiftSent.
                val btnText = if (mStyle == 1) {
                    findViewById<UniversalDrawableLinearLayout>(R.id.btn_right).clickWithTrigger {
                        listener?.onLightenGiftRefused(mUser, rightGift)
                    }
                    btnRightTxt.context.getString(R.string.express_good_feeling)
                } else {
                    findViewById<UniversalDrawableLinearLayout>(R.id.btn_right).clickWithTrigger {
                        listener?.onLightenGiftSent(mUser, rightGift)
                    }
                    btnRightTxt.context.getString(R.string.add_friend_directly)
                }
                btnRightTxt.text = buildButtonText(btnText, giftName)
            }
            3 -> {
                // Style 3 is centered text with no icon. Its click notifies the listener, reports,
                // then dismisses.
                findViewById<LinearLayout>(R.id.btn_right).gravity = Gravity.CENTER
                findViewById<ImageView>(R.id.btn_right_icon).visibility = View.GONE
                findViewById<TextView>(R.id.btn_right_txt).setText(R.string.want_to_know_more)
                findViewById<UniversalDrawableLinearLayout>(R.id.btn_right).clickWithTrigger {
                    listener?.onLightenUser(mUser)
                    //点击量
                    AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(81)
                        .setAccessPointDesc("直播间-引导弹层-女-可以进一步了解")
                        .setExtString2(mUser.userId.toString())
                        .report()
                    dismissSafely()
                }
            }
        }
    }

    override fun initView() {
        setGravity(Gravity.BOTTOM)
        // The receiver has to exist before registerReceiver, which dereferences mReceiver.
        mReceiver = LightenDialogBroadcastReceiver(this)
        registerReceiver(this)
    }

    /**
     * Builds two lines, the second tinted white_80 and sized by sizeSpan. For example, "A" and
     * "Gift" give "A\nGift" with both spans over indices 2 to 6. An empty gift name makes start
     * equal the length, so the spans are zero-length.
     */
    private fun buildButtonText(btnText: String, giftName: String): CharSequence {
        val textSb =
            SpannableStringBuilder("$btnText\n$giftName")
        val start = "$btnText\n".length
        textSb.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    BaseApplication.getAppContext(),
                    R.color.white_80
                )
            ),
            start, textSb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textSb.setSpan(sizeSpan, start, textSb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return textSb
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the receiver and the cache along with the view means a recreated view gets
        // fresh lookups, and no broadcast reaches the old one.
        unregisterReceiver(this)
        clearViewCache()
    }

    override fun onDetach() {
        super.onDetach()
        // The flag is reset here as well as in dismissSafely, so it is cleared however the
        // fragment goes away.
        LightenManager.lightenShown = false
    }

    /**
     * The extras are ignored; any success broadcast closes the dialog.
     */
    fun onSendGiftSuccess(bundle: Bundle) {
        dismissSafely()
    }

    override fun dismissSafely() {
        // The listener is dropped before dismissing, so no further callback reaches the caller.
        listener = null
        super.dismissSafely()
        LightenManager.lightenShown = false
    }

    fun setListener(listener: LightenDialogClickListener?) {
        this.listener = listener
    }

    override fun show(manager: FragmentManager) {
        super.show(manager)
        // The flag is raised after super.show and cleared in dismissSafely and onDetach.
        LightenManager.lightenShown = true
    }

    fun clearViewCache() {
        mCachedViews?.clear()
    }

    private fun registerReceiver(fragment: Fragment) {
        // Without an attached activity nothing is registered and receiverContext stays null, which
        // later turns unregistering into only dropping mReceiver.
        receiverContext = fragment.activity ?: return
        val intentFilter = IntentFilter()
        // This is the single action LightenDialogBroadcastReceiver handles.
        intentFilter.addAction("action_live_user_info_dialog_send_gift_success")
        LocalBroadcastManager.getInstance(receiverContext!!).registerReceiver(
            mReceiver!!, intentFilter
        )
    }

    private fun unregisterReceiver(`object`: Any) {
        if (receiverContext != null) mReceiver?.let {
            LocalBroadcastManager.getInstance(receiverContext!!).unregisterReceiver(it)
        }
        // The receiver is discarded whether or not it was registered.
        mReceiver = null
    }

    // 按 id 缓存已查找到的视图
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findViewById(id: Int): T {
        if (mCachedViews == null) {
            mCachedViews = HashMap()
        }
        var cachedView = mCachedViews!![id]
        // A missing entry, including an id that earlier resolved to null, leads to a fresh lookup.
        if (cachedView == null) {
            // Without a root view nothing is cached, so a later call made once the view exists
            // looks the id up again.
            val root = view ?: return null as T
            cachedView = root.findViewById(id)
            mCachedViews!![id] = cachedView
        }
        return cachedView as T
    }

    /**
     * Click handlers are bound in the button setup methods instead.
     */
    override fun initListeners() {}
}
