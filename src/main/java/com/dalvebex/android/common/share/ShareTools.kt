/*
 * Sends share and login requests through the WeChat and QQ SDKs and relays the outcome to an
 * optional caller listener. Each public share method first checks that the target app is usable.
 * It then stores a toast-showing wrapper listener in a global slot before sending, because the
 * result is delivered later through that slot: WXEntryActivityKt for WeChat and the file-level
 * shareReportListener for QQ. WeChat messages get a 150×150 PNG thumbnail before sendReq, and QQ
 * shares are handed to QQShareActivity as intent extras. When the context is a LifecycleOwner, its
 * destruction clears all three listener references.
 */
package com.dalvebex.android.common.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.R
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ResourceUtil
import com.tencent.connect.share.QQShare
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.Tencent
import com.trello.rxlifecycle3.LifecycleProvider
import com.talreren.base.ActivityManager
import com.talreren.base.util.ToastUtils
import com.talreren.lib.image.loader.ZAImageLoader
import com.talreren.lib.image.loader.target.BitmapTarget
import com.talreren.log.LogUtils
import com.talreren.network.ZANetwork
import java.io.ByteArrayOutputStream

/**
 * The context scopes image loading and, if it is a LifecycleOwner, supplies the lifecycle this
 * object observes. With a null reportListener, results only show toasts.
 */
class ShareTools @JvmOverloads constructor(
    private val context: Context,
    private var reportListener: ShareReportListener? = null
) : LifecycleObserver {

    companion object {
        /**
         * These share-target codes are passed to every listener callback and to
         * checkShareAvailable, which accepts any other value without a check.
         */
        const val SHARE_SESSION = 1
        const val SHARE_TIMELINE = 2
        const val SHARE_QQ = 3
    }

    /**
     * It is assigned in init through initWxApi, so it exists before any public method can run.
     */
    private lateinit var api: IWXAPI

    /**
     * 默认缩略图，无图片地址或图片加载失败时使用
     */
    private val imageData by lazy {
        // It is decoded only on first use, from the application context rather than the
        // constructor's context.
        val resources = BaseApplication.getContext().resources
        BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher_corner)
    }

    /**
     * The WeChat API must exist before checkShareAvailable or sendReq is used. Registering as an
     * observer makes onDestroy run automatically for lifecycle-aware contexts.
     */
    init {
        initWxApi(context)
        (context as? LifecycleOwner)?.lifecycle?.addObserver(this)
    }

    /**
     * 分享到朋友圈
     */
    fun shareToWxTimeline(entity: ShareEntity) {
        // A failed check has already shown a toast. The caller gets NotExistException and nothing
        // is sent.
        if (!checkShareAvailable(SHARE_TIMELINE)) {
            reportListener?.onError(ShareTools.SHARE_TIMELINE, NotExistException())
            return
        }
        // registerListener must run before dispatch so the wrapper is stored before any result can
        // arrive.
        registerListener(SHARE_TIMELINE)
        shareWebpage(entity, SHARE_TIMELINE)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // This clears the caller's listener and both global slots, so results that arrive after
        // the owner is destroyed reach none of this instance's callbacks.
        reportListener = null
        WXEntryActivityKt.setShareReportListener(null)
        shareReportListener = null
    }

    /**
     * 分享到微信
     */
    fun shareToWxSession(entity: ShareEntity) {
        if (!checkShareAvailable(SHARE_SESSION)) {
            reportListener?.onError(ShareTools.SHARE_SESSION, NotExistException())
            return
        }
        registerListener(SHARE_SESSION)
        // 5：小程序分享
        if (entity.shareType == 5) {
            // Only the session scene has this branch. shareToWxTimeline always sends a web page
            // whatever the shareType is.
            shareMiniProgram(entity)
        } else {
            shareWebpage(entity, SHARE_SESSION)
        }
    }

    /**
     * 分享小程序
     */
    private fun shareMiniProgram(shareEntity: ShareEntity) {
        val miniProgramObj = WXMiniProgramObject()
        miniProgramObj.webpageUrl = shareEntity.shareLink
        // It always targets the release build, with wxMiniProgramID as userName and
        // wxMiniProgramPath as the path.
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
        miniProgramObj.userName = shareEntity.wxMiniProgramID
        miniProgramObj.path = shareEntity.wxMiniProgramPath
        val msg = WXMediaMessage(miniProgramObj)
        msg.title = shareEntity.shareTitle
        msg.description = shareEntity.shareContent
        val req = SendMessageToWX.Req()
        // The transaction is the prefix followed by the current milliseconds as digits.
        req.transaction = generateTransaction("miniProgram")
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        // It uses the big picture URL, whereas web-page shares use sharePicUrl.
        sendWithThumbnail(msg, req, shareEntity.sharePicBigUrl)
    }

    /**
     * 初始化微信
     */
    private fun initWxApi(context: Context) {
        // The third argument turns on the SDK's signature check, and registerApp uses the same app
        // id.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true)
        api.registerApp("YOUR_WECHAT_APP_ID")
    }

    /**
     * 检查分享工具是否可用
     */
    private fun checkShareAvailable(shareType: Int): Boolean {
        // It returns false after a toast when the target app is missing. Timeline also rejects a
        // WeChat whose reported wxAppSupportAPI is below 0x21020001.
        when (shareType) {
            SHARE_SESSION -> if (!api.isWXAppInstalled) {
                showToastById(R.string.download_wx_app)
                return false
            }
            SHARE_TIMELINE -> {
                if (!api.isWXAppInstalled) {
                    showToastById(R.string.download_wx_app)
                    return false
                }
                if (api.wxAppSupportAPI < 0x21020001) {
                    showToastById(R.string.update_wx_app)
                    return false
                }
            }
            // QQ availability is checked through the Tencent SDK with the application context, not
            // through the WeChat api.
            SHARE_QQ -> if (!Tencent.isSupportShareToQQ(BaseApplication.getContext())) {
                showToastById(R.string.download_qq_app)
                return false
            }
        }
        return true
    }

    /**
     * 分享到QQ
     */
    fun shareToQq(entity: ShareEntity) {
        if (!checkShareAvailable(SHARE_QQ)) {
            reportListener?.onError(ShareTools.SHARE_QQ, NotExistException())
            return
        }
        val params = Bundle()
        // The mini-program form needs shareType 5 and a non-empty qqMiniProgramID. If the id is
        // empty, a type-5 entity falls back to the default form.
        if (entity.shareType == 5 && !TextUtils.isEmpty(entity.qqMiniProgramID)) {
            //小程序分享
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_MINI_PROGRAM)
            params.putString(QQShare.SHARE_TO_QQ_TITLE, entity.shareTitle)
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, entity.shareContent)
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, entity.shareLink)
            // The mini-program form sends the big picture, while the default form below sends
            // sharePicUrl and adds the app name.
            params.putString(
                QQShare.SHARE_TO_QQ_IMAGE_URL,
                entity.sharePicBigUrl
            )
            params.putString(
                QQShare.SHARE_TO_QQ_MINI_PROGRAM_APPID,
                entity.qqMiniProgramID
            )
            params.putString(
                QQShare.SHARE_TO_QQ_MINI_PROGRAM_PATH,
                entity.qqMiniProgramPath
            )
        } else {
            //普通分享方式
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
            params.putString(QQShare.SHARE_TO_QQ_TITLE, entity.shareTitle)
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, entity.shareContent)
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, entity.shareLink)
            params.putString(
                QQShare.SHARE_TO_QQ_IMAGE_URL,
                entity.sharePicUrl
            )
            params.putString(
                QQShare.SHARE_TO_QQ_APP_NAME,
                BaseApplication.getContext().getString(R.string.app_name)
            )
        }
        // Applied to both forms, this flag hides the Qzone item.
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE)
        // It is registered before QQShareActivity launches, because that activity's callbacks read
        // shareReportListener.
        registerListener(SHARE_QQ)
        val topActivity = ActivityManager.getInstance().topActivity
        // The intent is started from the top activity tracked by ActivityManager, not from the
        // constructor context.
        val intent = Intent(topActivity, QQShareActivity::class.java)
        intent.putExtras(params)
        topActivity.startActivity(intent)
    }

    /**
     * 注册接口
     */
    private fun registerListener(shareType: Int) {
        val reportListener = object : ShareReportListener {

            override fun onCancel(shareType: Int) {
                showToastById(R.string.share_cancel)
                this@ShareTools.reportListener?.onCancel(shareType)
            }

            override fun onComplete(shareType: Int, result: String?) {
                showToastById(R.string.share_success)
                // Any result string is dropped, and the caller always receives null.
                this@ShareTools.reportListener?.onComplete(shareType, null);
                // A successful share is also reported to the server with no lifecycle binding and
                // a null callback, so the outcome of that request is not observed.
                ZANetwork.getRequestManager(null as LifecycleProvider<*>?)
                    .request(ZANetwork.createService(ShareService::class.java).reportShareSuccess())
                    .callback(null)
            }

            override fun onError(shareType: Int, throwable: Throwable) {
                showToastById(R.string.share_error)
                this@ShareTools.reportListener?.onError(shareType, throwable)
            }
        }
        // Each call replaces whatever listener the chosen slot held before.
        if (shareType == SHARE_QQ) {
            shareReportListener = reportListener
        } else {
            WXEntryActivityKt.setShareReportListener(reportListener)
        }
    }

    /**
     * 根据类型 分享不同的消息
     */
    private fun shareWebpage(shareEntity: ShareEntity?, timeline: Int) {
        // Only SHARE_TIMELINE selects the timeline scene, and any other value sends to a chat
        // session. A null entity yields a message whose link, title and description are null.
        val webpage = WXWebpageObject()
        webpage.webpageUrl = shareEntity?.shareLink
        val msg = WXMediaMessage(webpage)
        msg.title = shareEntity?.shareTitle
        msg.description = shareEntity?.shareContent
        val req = SendMessageToWX.Req()
        req.transaction = generateTransaction("webpage")
        req.message = msg
        req.scene = if (timeline == SHARE_TIMELINE)
            SendMessageToWX.Req.WXSceneTimeline
        else
            SendMessageToWX.Req.WXSceneSession
        sendWithThumbnail(msg, req, shareEntity?.sharePicUrl)
    }

    private fun sendWithThumbnail(msg: WXMediaMessage, req: SendMessageToWX.Req, url: String?) {
        // With a URL, sending waits for the image load, and each load outcome sends the request
        // once, using the default image on failure. A null or empty URL sends at once with the
        // default image.
        if (!TextUtils.isEmpty(url)) {
            ZAImageLoader.getLoader()
                .with(context)
                .load(PhotoUrlUtils.cropSquare(url, 150))
                .into(object : BitmapTarget() {
                    override fun onLoadFailed(e: Exception?) {
                        msg.thumbData = compressBitmap(imageData, true)
                        api.sendReq(req)
                    }

                    override fun onResourceReady(bitmap: Bitmap) {
                        msg.thumbData = compressBitmap(bitmap, true)
                        api.sendReq(req)
                    }
                })
        } else {
            msg.thumbData = compressBitmap(imageData, true)
            api.sendReq(req)
        }
    }

    fun compressBitmap(bmp: Bitmap, needRecycle: Boolean): ByteArray? {
        // Every input is scaled to 150×150 and encoded as PNG, where the quality value of 100 is
        // ignored because PNG is lossless.
        val scaledBitmap = Bitmap.createScaledBitmap(bmp, 150, 150, true)
        val output = ByteArrayOutputStream()
        scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            scaledBitmap.recycle()
        }
        // The bytes are copied out before close, and closing a ByteArrayOutputStream has no
        // effect, so the catch is only a guard.
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    private fun generateTransaction(type: String?): String? {
        // A null type yields only the millisecond digits; otherwise the type string comes first.
        return if (type == null) {
            System.currentTimeMillis().toString()
        } else type + System.currentTimeMillis()
    }

    /**
     * 显示toast
     */
    private fun showToastById(resId: Int) {
        val shareTips = ResourceUtil.getString(resId)
        showToast(shareTips)
    }

    /**
     * 显示toast
     */
    private fun showToast(shareTips: String?) {
        try {
            // Toasts are shown on the main thread, so calls from any other thread are posted to
            // the main looper.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Handler(Looper.getMainLooper()).post {
                    ToastUtils.showToast(
                        BaseApplication.getContext(),
                        shareTips
                    )
                }
            } else {
                ToastUtils.showToast(
                    BaseApplication.getContext(),
                    shareTips
                )
            }
        } catch (e: Exception) {
            // Exceptions raised while showing or posting are logged, not rethrown.
            LogUtils.logException(e)
        }

    }

    /**
     * 微信登录
     */
    fun loginWeChat() {
        // Login reuses the session check, so WeChat must be installed but no API version is
        // required.
        if (!checkShareAvailable(SHARE_SESSION)) {
            reportListener?.onError(ShareTools.SHARE_SESSION, NotExistException())
            return
        }
        // Unlike the share methods, the caller's listener is stored as is, without the
        // toast-showing wrapper from registerListener.
        WXEntryActivityKt.setShareReportListener(reportListener)
        val req = SendAuth.Req()
        // This asks for the user-info scope, and the state is the fixed string "none".
        req.scope = "snsapi_userinfo"
        req.state = "none"
        api.sendReq(req)
    }

    /**
     * Callbacks receive one of the SHARE_* codes. Share results pass through the wrapper with a
     * null result, and only loginWeChat stores a caller listener unwrapped.
     */
    interface ShareReportListener {
        fun onCancel(shareType: Int)

        fun onComplete(shareType: Int, result: String?)

        fun onError(shareType: Int, throwable: Throwable)
    }

}
