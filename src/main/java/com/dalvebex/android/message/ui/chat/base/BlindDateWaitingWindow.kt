/*
 * Shows a centered, non-cancelable dialog while a match invitation is pending, with a spreading
 * circle animation and the other person's avatar. The companion `showWindow` puts the entity under
 * "user", and `initView` reads it back to pick between the cancel button (type 0) and the accept
 * and reject row (other types). Buttons, a 60-second timer and `onStop` send requests through
 * `MatchPresenter`. Its result callbacks set the shared `matchHandled` and `answered` flags and
 * dismiss the window, and those flags later decide whether `onStop` sends a cancel or reject.
 */
package com.dalvebex.android.message.ui.chat.base

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.WindowManager

import androidx.fragment.app.FragmentManager

import com.dalvebex.android.common.eventbus.Events
import com.dalvebex.android.common.framework.event.ZAEvent
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.framework.router.RouterManager
import com.dalvebex.android.common.pay.OrderSource
import com.dalvebex.android.common.utils.AVPermissionUtils
import com.dalvebex.android.common.utils.FragmentUtils
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ScreenUtils
import com.dalvebex.android.common.utils.ViewUtils
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.widget.base.BaseDialogFragment
import com.dalvebex.android.message.R
import com.dalvebex.android.message.contract.IMatchContract
import com.dalvebex.android.message.contract.MatchPresenter
import com.dalvebex.android.message.provider.MessageProvider
import com.dalvebex.android.message.ui.chat.entity.BlindDateWaitingEntity
import com.dalvebex.android.message.ui.chat.group.GroupChatActivity
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.util.ToastUtils
import com.talreren.log.LogUtils

import kotlinx.android.synthetic.main.window_blind_date_waiting.*

class BlindDateWaitingWindow : BaseDialogFragment(), IMatchContract.IMatchAcceptView,
    IMatchContract.IMatchRejectView, IMatchContract.IMatchTimeoutView,
    IMatchContract.IMatchCancelView {
    // Used only to tag the countdown's per-tick debug log.
    private val tag = "BlindDateWaitingWindow"
    // Filled in `initView` from the "user` argument. When it is null, the type-specific setup, the
    // timer's finish action and the `onStop` requests are all skipped, and the buttons send id 0
    // with an empty group id.
    var entity: BlindDateWaitingEntity? = null
    // Attached in `initView` and detached in `onDestroyView`, so its result callbacks reach this
    // window only between those two calls.
    private val presenter: MatchPresenter by lazy { MatchPresenter() }
    private var countDownTimer: CountDownTimer? = null
    // Set by every presenter result, by the timeout request and at setup for non-zero types.
    // `onStop` reads it to skip the cancel, and `updateState` reads it to decide whether to
    // dismiss.
    var matchHandled = false
    // Set only by `onAcceptStart` and `onRejectStart`. For non-zero types, `onStop` sends a reject
    // only while this is still false.
    private var answered = false
    //1群聊，2非群聊
    private val inviteType: Int by lazy { if (activity is GroupChatActivity) 1 else 2 }

    override fun getLayoutId() = R.layout.window_blind_date_waiting

    // The presenter is attached before any button can call it, and `setChatOpen(true)` here is
    // undone in `onStop`.
    override fun initView() {
        BroadcastUtil.sendBroadcast(context, "close_not_timely_dialog")
        presenter.attachView(this)
        messageProvider.setChatOpen(true)
        entity = arguments?.getParcelable("user")
        setGravity(Gravity.CENTER)

        circleSpreadView.setup(1, ScreenUtils.dpToPx(100f))
        circleSpreadView.startSpread()

        entity?.apply {
            ImageLoaderUtil.loadImage(
                ivGuestAvatar,
                PhotoUrlUtils.cropSquare(otherAvatar, ScreenUtils.dpToPx(100f))
            )

            // Type 0 shows only the cancel button. Any other type shows accept and reject and
            // marks the match handled at once, so `onStop` never sends a cancel for it and
            // `updateState` dismisses it on any call.
            if (type == 0) {
                tvTip01.text = this@BlindDateWaitingWindow.resources.getString(R.string.label_blind_date_waiting)
                tvTip02.text =
                    this@BlindDateWaitingWindow.resources.getString(R.string.label_blind_date_waiting_two)

                ViewUtils.hide(llMatchAction)
                ViewUtils.show(tvCancelMatch)
            } else {
                tvTip01.text = otherName
                tvTip02.text =
                    this@BlindDateWaitingWindow.resources.getString(R.string.label_blind_date_waiting_three)

                ViewUtils.show(llMatchAction)
                ViewUtils.hide(tvCancelMatch)
                matchHandled = true
            }
        }

        // Runs for 60,000 ms with a tick every 1,000 ms, so it gives about 60 ticks that only log,
        // then one `onFinish`.
        countDownTimer = object : CountDownTimer(60 * 1000L, 1000L) {
            override fun onTick(l: Long) {
                LogUtils.debug(tag, "[onTick] $l")
            }

            override fun onFinish() {
                // A hidden window or a missing entity lets the timer end without any request or
                // dismissal.
                if (isVisible && entity != null) {
                    // This compares with `TYPE_SEND_REQUEST` while `initView` compares with 0. The
                    // matching side sends a timeout request and waits for `onTimeoutStart`, and
                    // the other side posts an update event and closes at once.
                    if (entity?.type == BlindDateWaitingEntity.TYPE_SEND_REQUEST) {
                        presenter.timeOutMatch(
                            entity?.otherObjectId ?: 0,
                            entity?.groupId ?: "", inviteType
                        )
                        // Marked before the server replies, so stopping in the meantime does not
                        // also send a cancel.
                        matchHandled = true
                    } else {
                        ZAEvent.post(Events.UpdateInviteMatchEvent("没有应答相亲邀请"))
                        dismiss()
                    }
                }
            }
        }
        // Started last, after the views are set. `onDestroyView` cancels it so `onFinish` cannot
        // run against a destroyed view.
        countDownTimer?.start()

        // Keeps the screen on through this view, in addition to the window flag added in
        // `onActivityCreated`.
        llMatchAction.keepScreenOn = true
    }

    override fun initListeners() {
        tvCancelMatch.clickWithTrigger {
            presenter.cancelMatch(entity?.otherObjectId ?: 0, entity?.groupId ?: "", inviteType)
        }

        tvRejectMatch.clickWithTrigger {
            presenter.rejectMatch(entity?.otherObjectId ?: 0, entity?.groupId ?: "", inviteType)
        }

        // Accepting needs audio and video permission first. A denial becomes a reject request, so
        // the invitation is never left unanswered.
        tvAcceptMatch.clickWithTrigger {
            AVPermissionUtils.requestAvPermission(activity,
                object : AVPermissionUtils.LiveVideoPermissionCallback() {
                    override fun onPermissionGranted(context: Context?) {
                        presenter.acceptMatch(
                            entity?.otherObjectId ?: 0,
                            entity?.groupId ?: "", inviteType
                        )
                    }

                    override fun showPermissionDenied(
                        context: Context?,
                        leftAudioMedia: Boolean,
                        status: Int
                    ) {
                        presenter.rejectMatch(
                            entity?.otherObjectId ?: 0,
                            entity?.groupId ?: "", inviteType
                        )
                    }
                }, false
            )
        }
    }

    // Marks the match handled and dismisses before looking at the code. A null or empty code ends
    // here with no toast. "-9807007" opens phone authentication with 6, and any other code shows
    // `msg` when it is non-null.
    override fun onAcceptResult(status: Int, code: String?, msg: String?) {
        matchHandled = true
        dismiss()

        if (code.isNullOrEmpty()) return

        when (code) {
            "-9807005" -> {
                // Example: in a group chat (`inviteType` 1) with a type other than
                // `TYPE_SEND_REQUEST`, the source becomes 10039. With no entity, the earlier
                // `sourceCode` stays as it was.
                if (entity != null) {
                    // pay source depends on the chat kind and on who sent the invitation
                    if (inviteType == 2) {
                        if (entity?.type == BlindDateWaitingEntity.TYPE_SEND_REQUEST) {
                            OrderSource.sourceCode = 10036
                        } else {
                            OrderSource.sourceCode = 10037
                        }
                    } else {
                        if (entity?.type == BlindDateWaitingEntity.TYPE_SEND_REQUEST) {
                            OrderSource.sourceCode = 10038
                        } else {
                            OrderSource.sourceCode = 10039
                        }
                    }
                }
                ActivitySwitchUtils.openPayRose()
                msg?.let { showToast(it) }
            }
            "-9807007" -> {
                ActivitySwitchUtils.openPhoneAuthentication(6)
            }
            else -> {
                msg?.let { showToast(it) }
            }
        }
    }

    // Opens the live room with the given `roomId` and 6. Setting both flags keeps `onStop` from
    // sending any cancel or reject afterwards.
    override fun onAcceptStart(roomId: Long) {
        ZAEvent.post(Events.UpdateInviteMatchEvent("已接受相亲邀请"))
        ActivitySwitchUtils.openLive(activity, roomId, 6)
        matchHandled = true
        answered = true
        dismiss()
    }

    // Sets only `matchHandled`, so `answered` stays false.
    override fun onCancelStart() {
        ZAEvent.post(Events.UpdateInviteMatchEvent("已取消相亲邀请"))
        matchHandled = true
        dismiss()
    }

    override fun onRejectStart() {
        ZAEvent.post(Events.UpdateInviteMatchEvent("已拒绝相亲邀请"))
        matchHandled = true
        answered = true
        dismiss()
    }

    // Closes without posting an update event, unlike the accept, cancel and reject results.
    override fun onTimeoutStart() {
        matchHandled = true
        dismiss()
    }

    override fun initData() {}

    // Back press and outside touches cannot close the dialog, so it closes only through presenter
    // results, the timer or `updateState`. The width is 305 dp converted to pixels.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.apply {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            window?.attributes = window?.attributes.apply {
                this?.width = ScreenUtils.dpToPx(305f)
            }
        }
    }

    // Detaching first stops late presenter results from calling `dismiss` on a torn-down view.
    // Nulling the timer makes a second cancel a no-op.
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
        countDownTimer?.cancel()
        countDownTimer = null
    }

    // Stop may end the invitation while an entity exists. Type 0 sends a cancel only if no
    // result was recorded. Other types send a reject only when the window closes unanswered.
    override fun onStop() {
        super.onStop()
        // Pairs with `setChatOpen(true)` in `initView`, so the flag is cleared every time the
        // window stops.
        messageProvider.setChatOpen(false)

        entity?.apply {
            val groupId = this.groupId ?: ""
            if (type == 0) {
                if (!matchHandled) {
                    presenter.cancelMatch(otherObjectId, groupId, inviteType)
                }
            } else if ((isRemoving || activity?.isFinishing == true) && !answered) {
                presenter.rejectMatch(otherObjectId, groupId, inviteType)
            }
        }
    }

    /**
     * A handled invitation closes the waiting window.
     */
    fun updateState() {
        if (matchHandled) {
            // Uses `dismissSafely`, while the presenter callbacks call plain `dismiss`.
            dismissSafely()
        }
    }

    fun showToast(msg: String) {
        // When the fragment is detached, `context` is null and no toast is shown.
        context?.let { ToastUtils.showToast(it, msg) }
    }

    companion object {
        @JvmStatic
        fun showWindow(
            fragmentManager: FragmentManager,
            entity: BlindDateWaitingEntity
        ): BlindDateWaitingWindow {
            val window = BlindDateWaitingWindow()
            val bundle = Bundle()
            // The key must match the "user" key that `initView` reads. The returned window lets
            // the caller call `updateState` later.
            bundle.putParcelable("user", entity)
            window.arguments = bundle
            window.show(fragmentManager)
            return window
        }
    }

    // Resolved through the router when the window is constructed. The `as` cast throws if the
    // router returns null or an object of another type.
    var messageProvider: MessageProvider =
        RouterManager.getProvider("/module_message/provider/MessageProvider") as MessageProvider
}
