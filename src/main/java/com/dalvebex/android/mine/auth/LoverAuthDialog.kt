/*
 * Shows a dialog pairing the current user's avatar with a lover's avatar under a name line, with
 * two text actions and a close icon. Callers fill it with setAuthName and the two avatar loaders,
 * and can register a LoverDialogClickListener whose onCancel and onConfirm run from the text
 * actions. Its width is recalculated each time it is shown.
 */
package com.dalvebex.android.mine.auth

import android.content.Context
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.utils.GenderUtils
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.widget.base.BaseDialogWindow
import com.dalvebex.android.mine.R
import com.talreren.base.util.DensityUtils

class LoverAuthDialog(context: Context) : BaseDialogWindow(context, R.style.LoverAuthDialog) {
    /**
     * Nullable; with no listener set, the two text actions do nothing beyond what they do
     * themselves.
     */
    private var listener: LoverDialogClickListener? = null

    private lateinit var tvAuthName: TextView
    private lateinit var tvCanLoverAuth: TextView
    private lateinit var tvUnderstandLoverPrivilege: TextView
    private lateinit var ivAvatarMine: ImageView
    private lateinit var ivAvatarLover: ImageView
    private lateinit var ivClose: ImageView

    override fun getLayoutId(): Int {
        return R.layout.dialog_lover_auth
    }

    override fun getWindowWidth(): Int {
        return WindowManager.LayoutParams.WRAP_CONTENT
    }

    override fun initViews() {
        tvAuthName = findView(R.id.tv_auth_name)
        tvCanLoverAuth = findView(R.id.tv_can_lover_auth)
        tvUnderstandLoverPrivilege = findView(R.id.tv_understand_lover_privilege)
        ivAvatarMine = findView(R.id.iv_avatar_mine)
        ivAvatarLover = findView(R.id.iv_avatar_lover)
        ivClose = findView(R.id.iv_close)

        // Only notifies the listener and does not dismiss, so the dialog stays open unless the
        // listener closes it.
        tvCanLoverAuth.clickWithTrigger {
            listener?.onCancel()
        }
        // Dismisses first, then notifies the listener.
        tvUnderstandLoverPrivilege.clickWithTrigger {
            dismiss()
            listener?.onConfirm()
        }
        ivClose.clickWithTrigger {
            dismiss()
        }
    }

    fun setAuthName(name: String?) {
        // A null name leaves just the fixed prefix.
        tvAuthName.text = "你和${name ?: ""}"
    }

    //加载自己头像
    fun loadMineAvatar(avatar: String?) {
        // The image is requested at the 55dp avatar size converted to pixels for this device.
        val avatarUrl = PhotoUrlUtils.getResizedUrl(avatar, DensityUtils.dp2px(context, 55f))
        ImageLoaderUtil.loadAvatarForGender(ivAvatarMine, avatarUrl, AccountManager.getInstance().gender)
    }

    //加载恋人头像
    fun loadLoverAvatar(avatar: String?) {
        val avatarUrl = PhotoUrlUtils.getResizedUrl(avatar, DensityUtils.dp2px(context, 55f))
        // Derived from the user's own gender: 1 when the user is female, otherwise 0.
        val loverGender = if (GenderUtils.isFemale(AccountManager.getInstance().gender)) 1 else 0
        ImageLoaderUtil.loadAvatarForGender(ivAvatarLover, avatarUrl, loverGender)
    }

    override fun show() {
        super.show()
        // Recomputed here, once shown, rather than relying only on the WRAP_CONTENT width.
        adjustWindowWidth()
    }

    fun adjustWindowWidth() {
        // Takes 80% of the screen, capped at 288dp; e.g. 1440px wide at density 3.5 gives 1152
        // against 1008, so 1008.
        val dstWidth = (DensityUtils.getScreenWidth(context) * 0.8f).toInt()
        setWindowWidth(dstWidth.coerceAtMost(DensityUtils.dp2px(context, 288f)))
    }

    fun setWindowWidth(windowWidth: Int) {
        val window = window
        window?.let {
            val windowParams = it.attributes
            windowParams.width = windowWidth
            // Reassigning the attributes is what applies the new width.
            it.attributes = windowParams
        }
    }

    override fun dismiss() {
        super.dismiss()
    }

    fun setListener(listener: LoverDialogClickListener?) {
        this.listener = listener
    }
}
