/*
 * Listens for three local broadcasts and applies them to the live room. It resets
 * LiveConfigManager.configStatus after ID-card authentication or an avatar upload, and opens the
 * gift panel on request from an H5 page. initialize must run before registerReceiver, which needs
 * the receiver it creates. release clears the context and unregisters from the context that was
 * saved at registration.
 */
package com.dalvebex.android.live

import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.entity.BaseUserInfoEntity
import com.dalvebex.android.common.media_manager.entity.UploadPhotoEntity
import com.talreren.base.util.ToastUtils

class LiveBroadcastManager {

    private var receiver: LiveBroadcastReceiver? = null
    private var context: Context? = null
    private var registeredContext: Context? = null

    /**
     * The stored context is later used to reach the live activity's gift manager.
     */
    fun initialize(context: Context) {
        this.context = context
        receiver = LiveBroadcastReceiver(this)
        // The receiver is created first because registration passes it to LocalBroadcastManager.
        registerReceiver(context, this)
    }

    fun onIdCardAuthSuccess(bundle: Bundle?) {
        // Only status 1 is reset here, so a status of 2 stays until an avatar upload completes.
        if (LiveConfigManager.configStatus == 1) {
            LiveConfigManager.configStatus = 0;
        }
    }

    fun openGiftPanelFromH5(bundle: Bundle?) {
        bundle ?: return
        // The bundle must carry a BaseUserInfoEntity under "receiver", because the cast is to a
        // non-null type.
        val receiver = bundle.getSerializable("receiver") as BaseUserInfoEntity
        val selectGiftId = bundle.getInt("selectGiftId")
        val tab: Int = bundle.getInt("tab")
        val context: Context = this.context ?: return
        // Acts only when the stored context is a BaseLiveActivity that has a gift manager;
        // otherwise the broadcast is ignored.
        if (context is BaseLiveActivity<*, *, *>) {
            val baseLiveActivity = context
            val giftManager = baseLiveActivity.giftManager
            if (giftManager != null) {
                giftManager.receiver = receiver
                // A selectGiftId of zero or less skips the check, so id 0 shows the panel and
                // selects the tab. A positive id must pass checkGift, or a "not on shelf yet"
                // toast shows instead.
                if (selectGiftId <= 0 || giftManager.checkGift(selectGiftId)) {
                    giftManager.show(-1)
                    giftManager.selectGiftInPanel(tab)
                } else {
                    ToastUtils.showToast(context, "礼物还没上架哦")
                }
            }
        }
    }

    fun uploadImg2ServerResult(bundle: Bundle?) {
        if (bundle != null) {
            val photoEntity = bundle.getSerializable("upload_img_result") as UploadPhotoEntity?
            if (photoEntity != null && photoEntity.isAvatarUpload == true) {
                ToastUtils.showToast(BaseApplication.getAppContext(), "上传成功")
                if (LiveConfigManager.configStatus == 2) {
                    LiveConfigManager.configStatus = 0;
                }
            }
        }
    }

    fun release() {
        // With the context cleared, a gift-panel broadcast arriving during release returns early.
        this.context = null
        unregisterReceiver(this)
    }

    fun registerReceiver(context: Context?, owner: Any?) {
        // Saved before the null check, so a null context leaves nothing for unregisterReceiver to
        // undo.
        registeredContext = context
        context ?: return
        val filter = IntentFilter()
        filter.addAction("upload_img_2_server_result")
        filter.addAction("id_card_auth_success")
        filter.addAction("ACTION_OPEN_GIFT_PANEL_FROM_H5")
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver!!, filter)
    }

    fun unregisterReceiver(owner: Any?) {
        // Unregisters from the context used at registration, not from the current one.
        registeredContext?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver!!) }
        receiver = null
    }

}
