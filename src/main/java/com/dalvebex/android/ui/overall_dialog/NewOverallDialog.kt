/*
 * Shows one full-screen invite prompt for three kinds of payload: system, public mic and exclusive
 * mic invites. parseEntity accepts only those three entity classes, and bindContent sends the
 * stored entity to the matching bind method. Each bind method fills the shared layout, inflates a
 * button layout into a ViewStub and wires the buttons. Accept and reject call onAccept or
 * onReject, may open a live screen, and then finish. bindContent also registers a local broadcast
 * receiver that closes the dialog through closeDialog, and onDestroy unregisters it using the
 * context saved in the activity field.
 */
package com.dalvebex.android.ui.overall_dialog

import android.app.Activity
import android.content.Context
import android.content.IntentFilter
import android.graphics.Color
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.airbnb.lottie.LottieAnimationView
import com.dalvebex.android.R
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.pay.OrderSource
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.widget.span.SpannedText
import com.dalvebex.android.common.widget.span.TextSpan
import com.dalvebex.android.entity.BaseOverallDialogEntity
import com.dalvebex.android.entity.ExclusiveInviteOverallDialogEntity
import com.dalvebex.android.entity.InviteOverallDialogEntity
import com.dalvebex.android.entity.SystemOverallDialogEntity
import com.talreren.base.util.DensityUtils

import java.io.Serializable

import me.yintaibing.universaldrawable.UniversalDrawableFactory
import me.yintaibing.universaldrawable.view.UniversalDrawableImageView
import me.yintaibing.universaldrawable.view.UniversalDrawableTextView
import me.yintaibing.universaldrawable.view.UniversalDrawableView

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor

class NewOverallDialog : BaseOverallDialog<BaseOverallDialogEntity>() {

    /**
     * Created in bindContent just before registration, and set back to null by unregisterReceiver,
     * so null means nothing is registered.
     */
    private var receiver: NewOverallDialogBroadcastReceiver? = null
    /**
     * Saves the context the receiver was registered with, so unregisterReceiver reaches the same
     * LocalBroadcastManager; it stays null if registration got a null activity.
     */
    private var activity: Context? = null

    override fun getLayoutId(): Int = R.layout.dialog_new_overall

    /**
     * Returns the payload itself, typed as the base entity, when it is one of the three supported
     * classes; any other Serializable gives null.
     */
    override fun parseEntity(overallData: Serializable): BaseOverallDialogEntity? {
        return when (overallData) {
            is SystemOverallDialogEntity -> overallData
            is InviteOverallDialogEntity -> overallData
            is ExclusiveInviteOverallDialogEntity -> overallData
            else -> null
        }
    }

    /**
     * Any other entity subclass matches no branch, so nothing is bound, but the receiver is still
     * registered.
     */
    override fun bindContent() {
        entity?.let {
            when (it) {
                is SystemOverallDialogEntity -> bindSystemEntity(it)
                is InviteOverallDialogEntity -> bindInviteEntity(it)
                is ExclusiveInviteOverallDialogEntity -> bindExclusiveInviteEntity(it)
            }
        }
        // Must come before registerReceiver, which only registers a non-null receiver; swapping
        // these two lines would register nothing.
        receiver = NewOverallDialogBroadcastReceiver(this)
        registerReceiver(this)
    }

    fun closeDialog() {
        // Set before finish() so the close reason is already in place when the screen closes; the
        // receiver calls this method.
        closeReason = 3
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the receiver so later broadcasts do not reach a destroyed screen.
        unregisterReceiver(this)
    }

    /**
     * The view type is inferred at each call site. The result is null when the id is not in the
     * current hierarchy, for example views that only exist once a ViewStub has been inflated.
     */
    private fun <T : View> viewOrNull(id: Int): T? = findViewById(id)

    /**
     * 绑定系统邀请实体类
     */
    fun bindSystemEntity(entity: SystemOverallDialogEntity?) {
        if (entity == null) return

        // 标题显示为相亲邀请
        viewOrNull<TextView>(R.id.tv_title)?.apply {
            // Shows the title with fixed text and bold paint; the 20dp top margin only applies
            // when the params are ConstraintLayout.LayoutParams.
            visibility = View.VISIBLE
            text = "相亲邀请"
            paint.isFakeBoldText = true
            (layoutParams as? ConstraintLayout.LayoutParams)?.topMargin =
                DensityUtils.dp2px(BaseApplication.getAppContext(), 20F)
        }

        viewOrNull<UniversalDrawableImageView>(R.id.iv_guest_avatar)?.apply {
            (layoutParams as? ConstraintLayout.LayoutParams)?.topMargin =
                DensityUtils.dp2px(BaseApplication.getAppContext(), 18F)
        }

        viewOrNull<ImageView>(R.id.iv_header)?.apply {
            setImageResource(R.drawable.bg_new_overall_dialog_system)
        }
        // The avatar URL is scaled to 100dp in pixels, with a gender-based default image; the
        // padding is cleared afterwards.
        viewOrNull<UniversalDrawableImageView>(R.id.iv_guest_avatar)?.let {
            //用户头像
            ImageLoaderUtil.loadImageDefault(
                it,
                PhotoUrlUtils.getScaledPhotoUrl(
                    entity.avatarURL, DensityUtils.dp2px(
                        BaseApplication.getAppContext(), 100F
                    )
                ),
                ImageLoaderUtil.getAvatarRes(entity.gender)
            )
            it.setPadding(0, 0, 0, 0)
        }
        // Builds a gradient drawable from the two colours and sets it as the background of the
        // Lottie view; the shape and fill codes are passed as they stand.
        UniversalDrawableFactory.createStateless().shape(2).fillMode(2).run {
            colorGradient(Color.parseColor("#FF5B83"), Color.parseColor("#FF6660"))
            asBackground(viewOrNull<LottieAnimationView>(R.id.lottie_living))
        }
        viewOrNull<TextView>(R.id.msg_content)?.apply {
            // The chain fills the three %s slots in order with nickname, age and city, and colours
            // each | black_30. For example, nickname A, age 25 and city B read "A | 25岁 | B", with
            // age and city bold.
            text = SpannedText("%s | %s | %s")
                .replacePlaceholder("%s", entity.nickName, null)
                .spanPlaceholder("|", TextSpan().apply {
                    color = ContextCompat.getColor(BaseApplication.getAppContext(), R.color.black_30)
                })
                .replacePlaceholder("%s", "${entity.age}岁", TextSpan().apply {
                    bold = true
                })
                .spanPlaceholder("|", TextSpan().apply {
                    color = ContextCompat.getColor(BaseApplication.getAppContext(), R.color.black_30)
                })
                .replacePlaceholder("%s", entity.workCity, TextSpan().apply {
                    bold = true
                })
                .build()
        }
        viewOrNull<TextView>(R.id.sub_msg_content)?.apply {
            text = entity.content
        }
        // The inviter's avatar, nickname and invite text are hidden because a system invite has no
        // inviter.
        viewOrNull<UniversalDrawableView>(R.id.bg_hn_nickname)?.visibility = View.GONE

        viewOrNull<ImageView>(R.id.iv_hn_avatar)?.visibility = View.GONE

        viewOrNull<TextView>(R.id.tv_nickname)?.visibility = View.GONE

        viewOrNull<TextView>(R.id.tv_invite_content)?.visibility = View.GONE

        // Inflating replaces the stub with the public button layout. tv_reject and tv_agree only
        // exist after this, so the listeners below must be set afterwards.
        viewOrNull<ViewStub>(R.id.layout_btn)?.run {
            setLayoutResource(R.layout.layout_new_overall_dialog_public_btn)
            inflate()
        }

        // Reject reports through onReject, then closes.
        viewOrNull<UniversalDrawableTextView>(R.id.tv_reject)?.setOnClickListener {
            onReject()
            finish()
        }

        viewOrNull<View>(R.id.tv_agree)?.setOnClickListener {
            // Opens the anchor's live screen with its liveType and mode 4, then reports acceptance
            // and closes.
            ActivitySwitchUtils.openLiveProvider(
                this,
                entity.anchorId, entity.liveType, 4
            )
            onAccept()
            finish()
        }
    }

    /**
     * 绑定公开 上麦 邀请实体类
     */
    fun bindInviteEntity(entity: InviteOverallDialogEntity?) {
        if (entity == null) return

        // Pushes the card background down 37dp, but only when its params are
        // ConstraintLayout.LayoutParams.
        viewOrNull<UniversalDrawableView>(R.id.bg)?.apply {
            (layoutParams as? ConstraintLayout.LayoutParams)?.topMargin =
                DensityUtils.dp2px(BaseApplication.getAppContext(), 37F)
        }
        viewOrNull<ImageView>(R.id.iv_header)?.apply {
            setImageResource(R.drawable.bg_new_overall_dialog_public)
        }
        //嘉宾头像
        ImageLoaderUtil.loadImageDefault(
            viewOrNull<UniversalDrawableImageView>(R.id.iv_guest_avatar),
            PhotoUrlUtils.getScaledPhotoUrl(entity.publicMicAvatar, DensityUtils.dp2px(this, 100F)),
            ImageLoaderUtil.getAvatarPlaceholder(entity.publicMicGender)
        )
        UniversalDrawableFactory.createStateless().shape(2).fillMode(2).run {
            colorGradient(Color.parseColor("#FF5B83"), Color.parseColor("#FF6660"))
            asBackground(viewOrNull<LottieAnimationView>(R.id.lottie_living))
        }
        // Same three-part line as the system invite, filled from the publicMic fields.
        viewOrNull<TextView>(R.id.msg_content)?.apply {
            text = SpannedText("%s | %s | %s")
                .replacePlaceholder("%s", entity.publicMicNickname, null)
                .spanPlaceholder("|", TextSpan().apply {
                    color = ContextCompat.getColor(BaseApplication.getAppContext(), R.color.black_30)
                })
                .replacePlaceholder("%s", "${entity.publicMicAge}岁", TextSpan().apply {
                    bold = true
                })
                .spanPlaceholder("|", TextSpan().apply {
                    color = ContextCompat.getColor(BaseApplication.getAppContext(), R.color.black_30)
                })
                .replacePlaceholder("%s", entity.publicMicWorkCity, TextSpan().apply {
                    bold = true
                })
                .build()
        }
        viewOrNull<TextView>(R.id.sub_msg_content)?.apply {
            text = entity.msg
        }

        // The inviter's name gets a trailing colon, black text and bold paint.
        viewOrNull<TextView>(R.id.tv_nickname)?.apply {
            text = "${entity.fromNickname}:"
            textColor = ContextCompat.getColor(BaseApplication.getAppContext(), R.color.black)
            paint.isFakeBoldText = true
        }

        viewOrNull<TextView>(R.id.tv_invite_content)?.apply {
            text = entity.inviteContent
        }

        // Looks up the same view a second time to set black text after the content.
        viewOrNull<TextView>(R.id.tv_invite_content)?.apply {
            textColor = ContextCompat.getColor(BaseApplication.getAppContext(), R.color.black)
        }

        //邀请人头像
        ImageLoaderUtil.loadImageDefault(
            viewOrNull<ImageView>(R.id.iv_hn_avatar),
            PhotoUrlUtils.getScaledPhotoUrl(entity.fromAvatar, DensityUtils.dp2px(this, 40F)),
            ImageLoaderUtil.getAvatarRes(entity.fromGender)
        )

        viewOrNull<ViewStub>(R.id.layout_btn)?.run {
            setLayoutResource(R.layout.layout_new_overall_dialog_public_btn)
            inflate()
        }

        // Anko's onClick runs the handler as a coroutine listener. Reject reports through
        // onReject, then closes.
        viewOrNull<UniversalDrawableTextView>(R.id.tv_reject)?.onClick {
            onReject()
            finish()
        }

        viewOrNull<View>(R.id.tv_agree)?.onClick {
            // This handler finishes first, then reports acceptance and opens the live screen. The
            // mode is -1000 when micAcceptType is 1 and 5 for any other value.
            finish()
            onAccept()
            ActivitySwitchUtils.openLive(
                this@NewOverallDialog,
                entity.anchorId, if (entity.micAcceptType == 1) -1000 else 5
            )
        }
    }

    /**
     * 绑定专属邀请上麦实体类
     */
    fun bindExclusiveInviteEntity(entity: ExclusiveInviteOverallDialogEntity?) {
        if (entity == null) return
        viewOrNull<UniversalDrawableView>(R.id.bg)?.apply {
            (layoutParams as? ConstraintLayout.LayoutParams)?.topMargin =
                DensityUtils.dp2px(BaseApplication.getAppContext(), 37F)
        }
        //嘉宾头像
        ImageLoaderUtil.loadImageDefault(
            viewOrNull<UniversalDrawableImageView>(R.id.iv_guest_avatar),
            PhotoUrlUtils.getScaledPhotoUrl(entity.micAvatar, DensityUtils.dp2px(this, 100F)),
            ImageLoaderUtil.getAvatarPlaceholder(entity.micGender)
        )
        // The gradient must be chosen before asBackground() applies it to the Lottie view.
        UniversalDrawableFactory.createStateless().shape(2).fillMode(2).apply {
            // A liveType of 9 selects the first colour pair; every other liveType gets the second.
            when {
                // 语音相亲专属
                entity.liveType == 9 -> {
                    colorGradient(
                        Color.parseColor("#C2FFD8"),
                        Color.parseColor("#465EFB")
                    )
                }
                else -> {
                    colorGradient(
                        Color.parseColor("#8094FA"),
                        Color.parseColor("#C76DFC")
                    )
                }
            }
            asBackground(viewOrNull<LottieAnimationView>(R.id.lottie_living))
        }
        // 语音相亲 tip 和 背景相关
        if (entity.liveType == 9) {
            viewOrNull<ImageView>(R.id.iv_header)?.apply {
                setImageResource(R.drawable.bg_new_overall_dialog_voice_private)
            }
            viewOrNull<UniversalDrawableTextView>(R.id.tv_tag)?.apply {
                setText(R.string.voice_exclusive_txt)
            }
            viewOrNull<UniversalDrawableTextView>(R.id.tv_tag)?.apply {
                textColor = Color.parseColor("#4277F7")
            }
            findViewById<TextView>(R.id.tv_rose_tip)
                .setTextColor(Color.parseColor("#4277F7"))
        }
        // The tag is shown in bold for every exclusive invite, whatever the liveType.
        viewOrNull<UniversalDrawableTextView>(R.id.tv_tag)?.visibility = View.VISIBLE
        viewOrNull<UniversalDrawableTextView>(R.id.tv_tag)?.paint?.isFakeBoldText = true
        //云顶说信息为空
        if (entity.isPendingId()) {
            // The guest mask layout is set on the stub and inflated; only then do tv_sub_info and
            // tv_sub_nickname exist.
            viewOrNull<ViewStub>(R.id.layout_guest_info)?.run {
                setLayoutResource(R.layout.layout_new_overall_dialog_guest_mask)
            }
            viewOrNull<ViewStub>(R.id.layout_guest_info)?.inflate()
            // Age and city form one line with the | in white_30. For example, age 22 and city X
            // read "22岁 | X", all in bold paint.
            viewOrNull<TextView>(R.id.tv_sub_info)?.let { sub_info ->
                sub_info.text = SpannedText("${entity.micAge}岁 | ${entity.micWorkCity}")
                    .spanPlaceholder("|", TextSpan().apply {
                        color =
                            ContextCompat.getColor(BaseApplication.getAppContext(), R.color.white_30)
                    })
                    .build()
                sub_info.paint?.isFakeBoldText = true
            }
            viewOrNull<TextView>(R.id.tv_sub_nickname)?.apply {
                text = entity.micNickname
            }
            // The three-part msg_content line is hidden here. sub_msg_content becomes the main
            // text instead: 16sp, bold, at least 50dp tall.
            viewOrNull<TextView>(R.id.msg_content)?.visibility = View.GONE
            viewOrNull<TextView>(R.id.sub_msg_content)?.apply {
                text = entity.msg
            }
            viewOrNull<TextView>(R.id.sub_msg_content)!!.minHeight =
                DensityUtils.dp2px(BaseApplication.getAppContext(), 50F)
            viewOrNull<TextView>(R.id.sub_msg_content)!!.paint.isFakeBoldText = true
            viewOrNull<TextView>(R.id.sub_msg_content)?.textSize = 16F
            viewOrNull<TextView>(R.id.tv_nickname)?.apply {
                text = "${entity.fromNickname}的专属直播间"
            }
            // Re-anchors the nickname's bottom to the inviter avatar's bottom when the params are
            // ConstraintLayout.LayoutParams.
            viewOrNull<TextView>(R.id.tv_nickname)?.let {
                val lp = it.layoutParams
                if (lp is ConstraintLayout.LayoutParams) {
                    lp.bottomToBottom = com.dalvebex.android.R.id.iv_hn_avatar
                }
            }
        } else {
            // Without a pending id, the layout follows the public invite: a three-part line, the
            // message, the inviter name with a colon, and the invite text.
            viewOrNull<TextView>(R.id.msg_content)?.let {
                it.text = SpannedText("%s | %s | %s")
                    .replacePlaceholder("%s", entity.micNickname, null)
                    .spanPlaceholder("|", TextSpan().apply {
                        color =
                            ContextCompat.getColor(BaseApplication.getAppContext(), R.color.black_30)
                    })
                    .replacePlaceholder("%s", "${entity.micAge}岁", TextSpan().apply {
                        bold = true
                    })
                    .spanPlaceholder("|", TextSpan().apply {
                        color =
                            ContextCompat.getColor(BaseApplication.getAppContext(), R.color.black_30)
                    })
                    .replacePlaceholder("%s", entity.micWorkCity, TextSpan().apply {
                        bold = true
                    })
                    .build()
            }

            viewOrNull<TextView>(R.id.sub_msg_content)?.let {
                it.text = entity.msg
            }

            viewOrNull<TextView>(R.id.tv_nickname)?.apply {
                text = "${entity.fromNickname}:"
                paint.isFakeBoldText = true
            }

            viewOrNull<TextView>(R.id.tv_invite_content)?.let {
                it.text = entity.inviteContent
            }
        }
        //邀请人头像
        ImageLoaderUtil.loadImageDefault(
            viewOrNull<ImageView>(R.id.iv_hn_avatar),
            PhotoUrlUtils.getScaledPhotoUrl(entity.fromAvatar, DensityUtils.dp2px(this, 40F)),
            ImageLoaderUtil.getAvatarRes(entity.fromGender)
        )
        // The private button layout uses different ids, tv_private_reject and tv_private_agree, so
        // the listeners below look those up.
        viewOrNull<ViewStub>(R.id.layout_btn)?.run {
            setLayoutResource(R.layout.layout_new_overall_dialog_private_btn)
            inflate()
        }
        if (entity.liveType == 9) {
            // The voice variant (liveType 9) also gets its own agree button background.
            viewOrNull<View>(R.id.tv_private_agree)?.run {
                setBackgroundResource(R.drawable.bg_new_overall_dialog_voice_private_ok)
            }
        }
        // Reject still opens the anchor's live room with 0 before closing.
        viewOrNull<UniversalDrawableView>(R.id.tv_private_reject)?.setOnClickListener {
            onReject()
            ActivitySwitchUtils.openLiveRoom(entity.anchorId, 0)
            finish()
        }

        viewOrNull<View>(R.id.tv_private_agree)?.setOnClickListener {
            onAccept()
            // The global order source is assigned before the live screen opens: 10071 when bizId
            // is 7, 30005 otherwise.
            if (entity.bizId == 7) {
                OrderSource.sourceCode = 10071
            } else {
                OrderSource.sourceCode = 30005
            }
            // Opens the live screen with the entity's liveType and mode 5, then closes this
            // screen.
            ActivitySwitchUtils.openLiveWithMode(this, entity.anchorId, entity.liveType, 5)
            finish()
        }
        if (entity.isPendingId()) {
            // With a pending id, the agree label is replaced and all of its compound drawables are
            // removed.
            viewOrNull<TextView>(R.id.tv_agree_content)?.apply {
                text = "马上进入"
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
        // The rose tip is only filled and shown when micRose is positive; the resource format
        // string gets micRose as its argument. For zero or negative values its visibility is left
        // as laid out.
        if (entity.micRose > 0) {
            val s: String = resources.getString(R.string.mic_rose_txt)
            val txt: String = String.format(s, entity.micRose)
            viewOrNull<TextView>(R.id.tv_rose_tip)?.text = txt
            viewOrNull<TextView>(R.id.tv_rose_tip)?.visibility = View.VISIBLE
        }
    }

    fun registerReceiver(activity: Activity?) {
        // Saved even when null, so a later unregister call finds no context and skips the
        // LocalBroadcastManager.
        this.activity = activity
        if (activity == null) {
            return
        }
        val filter = IntentFilter()
        // The single action here is the one the receiver checks before closing the dialog.
        filter.addAction("close_not_timely_dialog")
        receiver?.let {
            LocalBroadcastManager.getInstance(activity).registerReceiver(it, filter)
        }
    }

    /**
     * Uses the saved context rather than the argument. Clearing the receiver afterwards makes a
     * second call do nothing.
     */
    fun unregisterReceiver(`object`: Any?) {
        val context = this.activity
        if (context != null) {
            receiver?.let {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(it)
            }
        }
        receiver = null
    }
}
