/*
 * Shows a dialog explaining camera and microphone access for live streaming, video or voice calls.
 * Its one-key button checks or requests those permissions and reports the result through a
 * caller-supplied callback. The companion's show dismisses the dialog it currently holds, builds
 * and configures a new one, shows it and stores it. This dialog's dismiss listener clears that
 * stored reference. When runtime permissions are supported the check goes through ZAPermission;
 * otherwise it relies on PermissionUtil availability probes.
 */
package com.dalvebex.android.common.utils

import android.Manifest
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.R
import com.dalvebex.android.common.widget.base.BaseDialogWindow
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.PreferenceUtil
import com.talreren.base.util.ViewsUtil
import com.talreren.permission.lib.ZAPermission
import me.yintaibing.universaldrawable.view.UniversalDrawableTextView

/**
 * 直播、视频、语音通话 系统权限说明弹窗
 */
class AVPermissionTipDialog(context: Context) : BaseDialogWindow(context) {

    companion object {
        /**
         * Holds the dialog most recently shown through show; it is set to null whenever a dialog's
         * dismiss listener runs.
         */
        private var instance: AVPermissionTipDialog? = null

        fun getInstance(): AVPermissionTipDialog? {
            return instance
        }

        fun setInstance(instance: AVPermissionTipDialog?) {
            this.instance = instance
        }

        @JvmStatic
        fun show(
            context: Context,
            audioOnly: Boolean,
            callback: AVPermissionUtils.LiveVideoPermissionCallback,
            liveType: Int
        ) {
            getInstance()?.dismissSafely()
            val permissionTipDialog = AVPermissionTipDialog(context)
            // Parameters are only read when the button is clicked, so setting them before show is
            // enough.
            permissionTipDialog.setParams(audioOnly, callback, liveType)
            permissionTipDialog.show()
            setInstance(permissionTipDialog)
        }
    }

    private var audioOnly: Boolean = false
    private var callback: AVPermissionUtils.LiveVideoPermissionCallback? = null
    private var liveType: Int = 0

    override fun getWindowWidth(): Int {
        // Leaves 40dp on each side, for example 1080px minus 240px at density 3 gives 840px.
        return DensityUtils.getScreenWidth(BaseApplication.getAppContext()) - DensityUtils.dp2px(BaseApplication.getAppContext(), 80f)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_av_permission_tip
    }

    public override fun initViews() {
        findViewById<TextView>(R.id.tv_title)?.paint?.isFakeBoldText = true
        findViewById<TextView>(R.id.tv_permission_video_title)?.paint?.isFakeBoldText = true
        findViewById<TextView>(R.id.tv_permission_audio_title)?.paint?.isFakeBoldText = true

        bindClickListeners()
    }

    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            if (ZAUtils.isContextAlive(context)) {
                dismiss()
            }
        }

        findViewById<UniversalDrawableTextView>(R.id.btn_onekey_open)?.let {
            ViewsUtil.setThrottledClickListener(it) {
                // The flag is written before the check, so it is stored as false even when
                // permission is then denied.
                PreferenceUtil.saveValue(BaseApplication.getAppContext(), "first_av_permission_check", false)
                checkAndRequestPermissions()
                // Callbacks hold context, not the dialog, so they can still run after the dialog
                // is dismissed.
                dismissSafely()
            }
        }

        // Clears the companion's reference unconditionally, whichever dialog it currently points
        // to.
        setOnDismissListener { setInstance(null) }
    }

    private fun checkAndRequestPermissions() {
        if (PermissionUtil.isRuntimePermissionSupported()) {
            // Video needs both CAMERA and RECORD_AUDIO, and hasPermissions passes only if every
            // listed permission is granted.
            val permissions = if (audioOnly) {
                arrayOf(Manifest.permission.RECORD_AUDIO)
            } else {
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
            }

            val hasPermissions = ZAPermission.hasPermissions(context, *permissions)
            if (hasPermissions) {
                callback?.onPermissionGranted(context)
            } else {
                // Requesting at runtime needs context to be a FragmentActivity, or this cast
                // throws.
                ZAPermission.with(context as FragmentActivity).permission(*permissions).onGranted {
                    callback?.onPermissionGranted(context)
                }.onDenied {
                    callback?.showPermissionDenied(context, audioOnly, liveType)
                }.start()
            }
        } else if (audioOnly) {
            val micAvailable = PermissionUtil.isMicrophoneAvailable()
            if (micAvailable) {
                callback?.onPermissionGranted(context)
            } else {
                callback?.showPermissionDenied(context, audioOnly, liveType)
            }
        } else {
            // The camera probe always runs; the microphone probe runs only when the camera is
            // available, because of the short-circuit below.
            val cameraAvailable = PermissionUtil.isCameraAvailable()
            // 直播类型为 1、2 时，即使检测未通过也放行
            if ((cameraAvailable && PermissionUtil.isMicrophoneAvailable())
                || LiveType.currentType == 1 || LiveType.currentType == 2
            ) {
                callback?.onPermissionGranted(context)
            } else {
                callback?.showPermissionDenied(context, audioOnly, liveType)
            }
        }
    }

    private fun dismissSafely() {
        // Dismissing is skipped when ZAUtils reports the context as no longer alive.
        if (ZAUtils.isContextAlive(context)) {
            dismiss()
        }
    }

    /**
     * The callback is kept in a nullable field, so each callback call above uses a safe call.
     */
    private fun setParams(
        audioOnly: Boolean, callback: AVPermissionUtils.LiveVideoPermissionCallback, liveType: Int
    ) {
        this.callback = callback
        this.audioOnly = audioOnly
        this.liveType = liveType
    }
}
