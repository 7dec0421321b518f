/*
 * Shows the anti-fraud prompts used when a user's interaction is limited. checkInteractLimit asks
 * the server whether an interaction type is allowed. On one specific error code it opens the
 * verification dialog of showIdentifyInterceptor, passing the type as referrer.
 * showAvatarInterceptor is a separate dialog that asks for an avatar upload. Both dialogs attach
 * to the application's current activity and report an exposure event carrying the referrer.
 * reportMuted and reportBanned only write a level-4 log entry.
 */
package com.dalvebex.android.common.utils

import android.app.Activity
import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View

import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.R
import com.dalvebex.android.common.constants.MineBaseSource
import com.dalvebex.android.common.framework.datasystem.DataSystem
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.media_manager.UploadMediaView
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.trello.rxlifecycle3.LifecycleProvider
import com.talreren.base.frame.view.IResultListenerView
import com.talreren.base.util.ToastUtils
import com.talreren.network.ZANetwork

object CheaterUtils {

    /**
     * 被禁言的用户仍在发言：上报一次（referrer 同 showIdentifyInterceptor，3 为发评论）
     */
    @JvmStatic
    fun reportMuted(referrer: Int) {
        // Logs only the referrer under "/module_common"; nothing is shown to the user.
        DataSystem.createBuilder("/module_common").setLevel(4).log("cheater muted, referrer: $referrer")
    }

    /**
     * 被封禁的用户仍在发言：上报一次
     */
    @JvmStatic
    fun reportBanned(referrer: Int) {
        DataSystem.createBuilder("/module_common").setLevel(4).log("cheater banned, referrer: $referrer")
    }

    /**
     * @param type 互动类型
     * @param provider lifecycle provider
     * @param callback 已经实名认证、或者无需认证时的回调
     */
    @JvmStatic
    fun checkInteractLimit(
        type: Int, provider: LifecycleProvider<*>?, callback: Runnable?
    ) {
        var service = ZANetwork.createService(
            InteractLimitService::class.java
        )
        ZANetwork.getRequestManager(provider).request(service.interactLimit(type))
            .callback(object :
                ZANetworkCallback<ZAResponse<Void>>() {
                override fun onSuccess(response: ZAResponse<Void>) {
                    // callback is nullable; when it is null, a successful check does nothing
                    // visible.
                    callback?.run()
                }

                override fun showErrorMessage(code: String?, message: String?) {
                    // Only the code "-981303" opens the verification dialog, with type as its
                    // referrer. Any other error shows its message as a toast, or nothing when the
                    // message is empty.
                    if (TextUtils.equals("-981303", code)) {
                        showIdentifyInterceptor(type)
                    } else if (!TextUtils.isEmpty(message)) {
                        ToastUtils.showToast(BaseApplication.getContext(), message)
                    }
                }
            })
    }

    /**
     * 防欺诈引导
     * 评论、主动沟通、点赞引导实名认证的dialog
     * @param referrer 1-点赞；2-主动沟通；3-发评论；4-上传头像；5-上传相册；6-动态入口（发布）；7-动态入口（评论）
     */

    @JvmStatic
    fun showIdentifyInterceptor(referrer: Int) {
        val instance = BaseApplication.getInstance()
        val activity = instance.currentActivity

        // When ZAUtils.isContextAlive rejects the current activity, the method returns before
        // building the dialog, so no exposure event is reported either.
        if (!ZAUtils.isContextAlive(activity)) return
        val dialogConfig = DialogConfig()
        dialogConfig.context = activity
        dialogConfig.rightBtnText = activity.getString(R.string.id_card_fast_identify)
        dialogConfig.rightBtnClickListener =
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                // Maps referrer to the source id for ID-card verification: referrers 2 to 7 become
                // 8, 9, 11, 12, 13 and 14. Referrer 1 and any unknown value become 7. For example,
                // a comment (3) opens with 9.
                val id = when (referrer) {
                    2 -> 8
                    3 -> 9
                    4 -> 11
                    5 -> 12
                    6 -> 13
                    7 -> 14
                    else -> 7
                }
                ActivitySwitchUtils.openIdCardAuthentication(id)
            }
        dialogConfig.tipLeft = activity.getString(R.string.video_manual_identify)
        dialogConfig.onCancelListener =
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                // The left-side tip opens video verification with its own source ids: referrers 2
                // to 7 become 5, 6, 8, 9, 10 and 11, while 1 and unknown values become 4.
                val id = when (referrer) {
                    2 -> 5
                    3 -> 6
                    4 -> 8
                    5 -> 9
                    6 -> 10
                    7 -> 11
                    else -> 4
                }
                ActivitySwitchUtils.openVideoAuthWithSource(id)
            }

        ZADialogUtils.createDialog(dialogConfig).run {
            // Fills the shared prompt string with a per-referrer phrase; unknown referrers reuse
            // the phrase for referrer 1.
            val result = activity.getString(
                R.string.auth_intercept_common,
                when (referrer) {
                    1 -> "即可点赞哦"
                    2 -> "即可无限制发信"
                    3 -> "即可继续评论"
                    4 -> "即可上传头像"
                    5 -> "即可上传相册"
                    6 -> "即可发布动态"
                    7 -> "即可发布评论"
                    else -> "即可点赞哦"
                },
            )
            setPrimaryText(result)
            val inflate = LayoutInflater.from(activity).inflate(
                R.layout.layout_identify_interceptor_dialog_middel,
                null,
                false
            )
            // A fixed custom layout is added below the primary text before the dialog is shown.
            addCustomView(inflate)
            show()
        }

        //防欺诈引导层曝光
        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(273)
            .setAccessPointDesc("防欺诈认证引导层曝光")
            .setExtInt1(referrer)
            .report()

    }

    /**
     *   防欺诈引导
     *   弹窗引导更换头像dialog
     * referrer  1:点赞引导更换头像、2:主动沟通引导更换头像、3:直播的引导更换头像
     */
    @JvmStatic
    fun showAvatarInterceptor(referrer: Int) {
        val instance = BaseApplication.getInstance()
        val activity = instance.currentActivity
        // Same early return as the identity dialog: without a live activity, neither the dialog
        // nor the exposure event happens.
        if (!ZAUtils.isContextAlive(activity)) return
        val dialogConfig = DialogConfig()
        dialogConfig.context = activity
        dialogConfig.rightBtnText = activity.getString(R.string.upload_now)
        dialogConfig.rightBtnClickListener =
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                //设置PhotoCountSource
                MineBaseSource.photoCount =
                        when (referrer) {
                            // photoCount is set before the upload flow opens: 1 gives 8, 2 gives
                            // 9, 3 gives 10, and anything else gives 8.
                            1 -> 8
                            2 -> 9
                            3 -> 10
                            else -> 8
                        }
                // Referrer 3 opens the avatar upload page. Other referrers open the avatar popup
                // only when the activity implements IResultListenerView; otherwise the click opens
                // nothing but is still reported below.
                if (referrer == 3) {
                    ActivitySwitchUtils.openUploadAvatar(true)
                } else if (activity is IResultListenerView) {
                    val uploadMediaView = UploadMediaView(activity as IResultListenerView)
                    uploadMediaView.showAvatarPopupWithDefaultCount(true)
                }
                //防欺诈更换头像提示层立即上传按钮点击
                AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(272)
                    .setAccessPointDesc("防欺诈上传头像引导层-立即上传按钮")
                    .setExtInt1(referrer)
                    .report()
            }
        ZADialogUtils.createDialog(dialogConfig).run {
            // Only the upload button on the right is offered; the left button is hidden.
            setLeftButtonVisibility(View.GONE)
            val result = activity.getString(
                when (referrer) {
                    // Picks the message resource by referrer, falling back to the one for referrer
                    // 1.
                    1 -> R.string.avatar_intercept_message_praise
                    2 -> R.string.avatar_intercept_message_chat
                    3 -> R.string.avatar_intercept_live_comment
                    else -> R.string.avatar_intercept_message_praise
                },
            )
            setPrimaryText(result)
            show()
        }
        //防欺诈更换头像的提示层曝光
        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(271)
            .setAccessPointDesc("防欺诈上传头像引导层曝光")
            .setExtInt1(referrer)
            .report()
    }
}
