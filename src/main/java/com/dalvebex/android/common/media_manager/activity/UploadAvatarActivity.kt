/*
 * Screen where the user picks an avatar from the album or takes one with the camera. Both choices
 * are handed to UploadMediaView along with the isUploadBgService flag. While the screen is alive,
 * a local broadcast receiver listens for two actions and routes them back into
 * uploadImg2ServerResult and chooseAvatarCropResult, which can close the screen. The receiver is
 * registered in init and unregistered in onDestroy. Activity results that carry data go to the
 * single listener set through setOnActivityResultListener.
 */
package com.dalvebex.android.common.media_manager.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.dalvebex.android.common.R
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.media_manager.UploadMediaView
import com.dalvebex.android.common.media_manager.entity.UploadPhotoEntity
import com.talreren.base.frame.view.IResultListenerView
import com.talreren.base.util.LoadingManager
import com.talreren.base.util.ViewsUtil

class UploadAvatarActivity : BaseWhiteTitleActivity(), IResultListenerView {

    /**
     * Built on first use, so it is only created once the user taps one of the two sources.
     */
    private val uploadMediaView: UploadMediaView by lazy { UploadMediaView(this) }

    /**
     * Defaults to true. ARouter injection in init overwrites it from the is_upload_bg_service
     * intent extra when that extra is present.
     */
    @Autowired(name = "is_upload_bg_service")
    @JvmField
    var isUploadBgService = true

    private var receiver: UploadAvatarReceiver? = null

    private var registeredContext: Context? = null

    private var activityResultListener: IResultListenerView.OnActivityResultListener? = null

    override fun getLayoutId(): Int {
        return R.layout.upload_avatar_activity
    }

    override fun init() {
        super.init()
        setBackgroundColor(R.color.background)
        setTitle(R.string.upload_avatar)
        // Fills isUploadBgService from the intent. The click handlers and chooseAvatarCropResult
        // read the field afterwards.
        ARouter.getInstance().inject(this)
        // The receiver must exist before registerUploadReceiver runs, because that method
        // dereferences it with !!.
        receiver = UploadAvatarReceiver(this)
        registerUploadReceiver(this)
    }

    override fun initViewData() {
        val accountManager: AccountManager = AccountManager.getInstance()
        if (accountManager.isMale) {
            findViewById<ImageView>(R.id.iv_avatar)
                    .setBackgroundResource(R.drawable.bg_upload_avatar_male)
        } else {
            findViewById<ImageView>(R.id.iv_avatar)
                    .setBackgroundResource(R.drawable.bg_upload_avatar_female)
        }
    }

    override fun findViews() {

    }

    override fun bindListener() {
        ViewsUtil.setThrottledClickListener(findViewById<TextView>(R.id.tv_select_avatar_from_album), object : View.OnClickListener {
            override fun onClick(v: View?) {
                uploadMediaView.selectAvatarFromAlbum(isUploadBgService)
            }
        })

        ViewsUtil.setThrottledClickListener(findViewById<TextView>(R.id.tv_take_avatar), object : View.OnClickListener {
            override fun onClick(v: View?) {
                uploadMediaView.startAvatarCapture(isUploadBgService)
            }
        })
    }

    /**
     * Reached through the receiver for upload_img_2_server_result. Only a result flagged as an
     * avatar upload hides the loading indicator and finishes the screen. Missing extras, a missing
     * entity and non-avatar results are all ignored.
     */
    fun uploadImg2ServerResult(bundle: Bundle?) {
        if (bundle != null) {
            val result = bundle.getSerializable("upload_img_result") as UploadPhotoEntity?
            if (result != null) {
                if (result.isAvatarUpload) {
                    LoadingManager.hideLoading(this)
                    finish()
                }
            }
        }
    }

    fun chooseAvatarCropResult(bundle: Bundle?) {
        // A successful crop closes the screen only when isUploadBgService is true. Otherwise the
        // activity stays open after cropping, and a missing extra counts as failure.
        if (bundle != null && isUploadBgService) {
            val success = bundle.getBoolean("is_crop_img_success", false)
            if (success) {
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that carry no Intent are dropped before they reach the listener.
        if (data == null) {
            return
        }
        if (activityResultListener != null) {
            activityResultListener!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterUploadReceiver(this)
    }

    /**
     * Keeps the activity as the context later used for unregistering, then subscribes the receiver
     * to both upload actions.
     */
    private fun registerUploadReceiver(activity: Activity) {
        registeredContext = activity
        if (registeredContext == null) {
            return
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction("upload_img_2_server_result")
        intentFilter.addAction("choose_avatar_crop")
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver!!, intentFilter)
    }

    /**
     * Unregisters from the same context that was used to register, then drops the receiver so it
     * no longer holds this activity.
     */
    private fun unregisterUploadReceiver(target: Any?) {
        if (registeredContext != null) {
            LocalBroadcastManager.getInstance(registeredContext!!).unregisterReceiver(receiver!!)
        }
        receiver = null
    }

    /**
     * Only one listener is kept, so a later call replaces the earlier one.
     */
    override fun setOnActivityResultListener(onActivityResultListener: IResultListenerView.OnActivityResultListener) {
        activityResultListener = onActivityResultListener
    }
}
