/*
 * Runs the avatar step of registration. init fills isUploadBgService from the launch intent,
 * registers a local broadcast receiver for three actions and reports an exposure event. The
 * buttons start album selection or capture through UploadMediaView. Skip, back and a successful
 * crop all go through submitAvatarStep, which shows loading, marks account data ready and asks
 * AppConfigPresenter to fetch the app config. The screen closes when a login_success broadcast or
 * an avatar upload result arrives, and onDestroy unregisters the receiver.
 */
package com.dalvebex.android.register

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.android.arouter.launcher.ARouter
import com.dalvebex.android.common.constants.MineBaseSource
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.media_manager.UploadMediaView
import com.dalvebex.android.common.media_manager.entity.UploadPhotoEntity
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.AccountTool
import com.dalvebex.android.common.widget.QuyueGradientTextView
import com.dalvebex.android.login.R
import com.dalvebex.android.splash.contract.ISplashContract
import com.dalvebex.android.splash.presenter.AppConfigPresenter
import com.talreren.base.frame.view.IResultListenerView
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.LoadingManager
import com.talreren.base.util.PreferenceUtil
import com.talreren.base.util.ViewsUtil

/**
 * @description 注册时上传头像页面
 */
class RegisterUploadAvatarActivity : BaseWhiteTitleActivity(), IResultListenerView,
    ISplashContract.AppConfigView {

    /**
     * JvmField exposes a plain field that the ARouter injector assigns; the default true stays
     * when the intent carries no extra. It is passed to both media calls and gates
     * chooseAvatarCropResult.
     */
    @JvmField
    var isUploadBgService: Boolean = true

    /**
     * Set by setOnActivityResultListener and called from onActivityResult only for results that
     * carry data.
     */
    private var activityResultListener: IResultListenerView.OnActivityResultListener? = null

    /**
     * Created in init before registration, since registerAvatarReceiver registers nothing while
     * this is null; set to null on unregister.
     */
    private var avatarReceiver: RegisterUploadAvatarActivityBroadcastReceiver? = null
    /**
     * Lazy, so the media view is built on the first album or capture click.
     */
    private val mUploadMediaView: UploadMediaView by lazy { UploadMediaView(this) }

    private val mAppConfigPresenter: AppConfigPresenter by lazy { AppConfigPresenter(this) }

    /**
     * Kept so unregisterAvatarReceiver uses the same context the receiver was registered with.
     */
    private var activityContext: Context? = null

    override fun getLayoutId(): Int = R.layout.register_upload_avatar_activity

    override fun init() {
        super.init()
        setBackgroundColor(R.color.white)
        setTitle(R.string.upload_avatar)
        // With the left button hidden and onBackPressed overridden, leaving the screen goes
        // through submitAvatarStep.
        baseTitleBar.hideLeftButton()
        // Fills isUploadBgService from the launch intent through the generated injector.
        ARouter.getInstance().inject(this)
        avatarReceiver = RegisterUploadAvatarActivityBroadcastReceiver(this)
        registerAvatarReceiver(this)
        baseTitleBar.setRightText(R.string.skip)
        baseTitleBar.setRightTextColor(resources.getColor(R.color.color_666666))
        baseTitleBar.setRightListener(View.OnClickListener {
            // Skip submits without any avatar having been chosen.
            submitAvatarStep()
            AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(307)
                .setAccessPointDesc("注册-上传头像页-跳过按钮点击")
                .setExtString1(AccountManager.getInstance().userId.toString()).reportImmediately()
        })
        showTitleBarBottomLine()
        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(306)
            .setAccessPointDesc("注册-上传头像页曝光")
            .setExtString1(AccountManager.getInstance().userId.toString()).reportImmediately()
    }

    override fun initViewData() {
        // The background follows AccountManager.isMale, while findViews picks the foreground image
        // from AccountTool.getGender(), where 0 selects the male image.
        if (AccountManager.getInstance().isMale) {
            findViewById<ImageView>(R.id.iv_avatar).setBackgroundResource(R.drawable.bg_upload_avatar_male)
        } else {
            findViewById<ImageView>(R.id.iv_avatar).setBackgroundResource(R.drawable.bg_upload_avatar_female)
        }
    }

    override fun findViews() {
        if (AccountTool.getGender() == 0) {
            findViewById<ImageView>(R.id.iv_avatar)
                .setImageResource(R.drawable.img_login_avatar_male)
        } else {
            findViewById<ImageView>(R.id.iv_avatar)
                .setImageResource(R.drawable.img_login_avatar_female)
        }
        findViewById<QuyueGradientTextView>(R.id.tv_take_avatar).setTextColor(resources.getColor(R.color.white))
        findViewById<QuyueGradientTextView>(R.id.tv_take_avatar).setGradientColors(
            intArrayOf(
                resources.getColor(com.dalvebex.android.common.R.color.color_ff8754),
                resources.getColor(com.dalvebex.android.common.R.color.color_ff2475)
            )
        )
        findViewById<QuyueGradientTextView>(R.id.tv_take_avatar).setDrawCircle(false)
        // tv_take_avatar is the getter below, which looks the view up again; the border width is
        // 1dp converted to pixels.
        findViewById<QuyueGradientTextView>(R.id.tv_take_avatar).setBorderWidth(DensityUtils.dp2px(tv_take_avatar.context, 1f))
    }

    override fun bindListener() {
        ViewsUtil.setThrottledClickListener(findViewById<TextView>(R.id.tv_select_avatar_from_album),
            View.OnClickListener {
                mUploadMediaView.selectAvatarFromAlbum(isUploadBgService)
                AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(308)
                    .setAccessPointDesc("注册-上传头像页-本地上传按钮点击")
                    .setExtString1(AccountManager.getInstance().userId.toString()).reportImmediately()
            })

        ViewsUtil.setThrottledClickListener(
            findViewById<QuyueGradientTextView>(R.id.tv_take_avatar),
            View.OnClickListener {
                mUploadMediaView.startAvatarCapture(isUploadBgService)
                AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(309)
                    .setAccessPointDesc("注册-上传头像页-拍照上传按钮点击")
                    .setExtString1(AccountManager.getInstance().userId.toString()).reportImmediately()
            })
    }

    /**
     * 当用户成功登录, 关闭当前页面
     */
    fun loginSuccess() {
        finish()
    }

    /**
     * 上传图片到服务器后，退出页面
     */
    fun uploadImg2ServerResult(bundle: Bundle?) {
        // If the bundle is null, lacks the entity, or the upload is not an avatar, nothing happens
        // and any loading indicator stays shown. A value of another type under that key throws
        // ClassCastException at the cast.
        if (null != bundle) {
            val uploadPhotoEntity =
                bundle.getSerializable("upload_img_result") as UploadPhotoEntity?
            if (null != uploadPhotoEntity && uploadPhotoEntity.isAvatarUpload) {
                LoadingManager.hideLoading(this)
                finish()
            }
        }
    }

    /**
     * 提交资料：显示加载并拉取应用配置
     */
    fun submitAvatarStep() {
        // Loading is shown first and is hidden by hideLoading, showError or an avatar upload
        // result; setDataReady runs before the config fetch starts.
        LoadingManager.showLoading(this)
        AccountManager.getInstance().setDataReady(true)
        mAppConfigPresenter.fetchAppConfigAndEnter(this)
    }

    /**
     * 选择头像裁剪后的返回结果
     */
    fun chooseAvatarCropResult(bundle: Bundle?) {
        if (null != bundle && bundle.getBoolean("is_crop_img_success", false)) {
            // When isUploadBgService is false, a successful crop does nothing here.
            if (isUploadBgService) {
                MineBaseSource.photoCount = 11
                submitAvatarStep()
                // The preference flag is written after submission has started.
                PreferenceUtil.saveValue(
                    applicationContext,
                    "register_upload_avatar",
                    true
                )
            }
        }
    }

    /**
     * 注册广播
     */
    fun registerAvatarReceiver(activity: Activity?) {
        activityContext = activity
        // A null activity leaves nothing registered, and unregister then only clears the receiver
        // reference.
        if (null == activityContext) {
            return
        }
        val intentFilter = IntentFilter().apply {
            addAction("login_success")
            addAction("upload_img_2_server_result")
            addAction("choose_avatar_crop")
        }
        activityContext?.let { context ->
            avatarReceiver?.let { LocalBroadcastManager.getInstance(context).registerReceiver(it, intentFilter) }
        }
    }

    /**
     * 反注册
     */
    fun unregisterAvatarReceiver(target: Any) {
        if (activityContext != null) {
            avatarReceiver?.let { LocalBroadcastManager.getInstance(activityContext!!).unregisterReceiver(it) }
        }
        // Clearing the reference makes a second unregister call a no-op for the receiver.
        avatarReceiver = null
    }

    override fun hideLoading() {
        LoadingManager.hideLoading(this)
    }

    override fun setOnActivityResultListener(listener: IResultListenerView.OnActivityResultListener) {
        activityResultListener = listener
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (null != data && null != activityResultListener) {
            activityResultListener!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Calls findViewById on every access.
     */
    private val tv_take_avatar: TextView
        get() = findViewById(R.id.tv_take_avatar)

    /**
     * The message is ignored; only the loading indicator is removed.
     */
    override fun showError(msg: String?) {
        LoadingManager.hideLoading(this)
    }

    override fun onBackPressed() {
        // super is not called, so back does not finish the activity. It submits the step instead,
        // and the screen closes only on a later broadcast.
        submitAvatarStep()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the receiver so broadcasts no longer reach this destroyed activity.
        unregisterAvatarReceiver(this)
    }

}
