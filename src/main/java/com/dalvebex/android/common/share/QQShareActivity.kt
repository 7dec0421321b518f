/*
 * A short-lived Activity that starts a QQ share from the extras of its launching intent, waits for
 * the SDK's result, passes it to the file-level shareReportListener tagged SHARE_QQ, and then
 * closes. onCreate builds the listener before it creates the Tencent instance and calls shareToQQ,
 * because the share call and the later onActivityResult both hand that listener to the SDK.
 */
package com.dalvebex.android.common.share

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.dalvebex.android.common.BaseApplication
import com.tencent.connect.common.Constants
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.talreren.log.LogUtils

/**
 * QQ分享结果的回调，由ShareTools设置
 */
var shareReportListener: ShareTools.ShareReportListener? = null

/**
 * 在Activity中发起QQ分享，并在onActivityResult中接收分享结果
 */
class QQShareActivity : Activity() {
    private var uiListener: IUiListener? = null
    private lateinit var mTencent: Tencent


    private fun shareToQQ() {
        // These extras are the Bundle of QQShare keys that ShareTools.shareToQq put on the intent.
        val bundle = intent.extras
        mTencent.shareToQQ(this, bundle, uiListener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the QQ share request is routed to the SDK, and the activity also finishes here when
        // the SDK reports that it handled the data.
        if (requestCode == Constants.REQUEST_QQ_SHARE && Tencent.onActivityResultData(
                requestCode,
                resultCode,
                data,
                uiListener
            )
        ) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uiListener = object : IUiListener {
            override fun onCancel() {
                shareReportListener?.onCancel(ShareTools.SHARE_QQ)
                finish()
            }

            override fun onComplete(response: Any?) {
                shareReportListener?.onComplete(ShareTools.SHARE_QQ, null);
                finish()
            }

            override fun onError(uiError: UiError?) {
                LogUtils.error(uiError.toString())
                // The SDK's UiError is only logged, and the listener receives a generic
                // ShareException.
                shareReportListener?.onError(ShareTools.SHARE_QQ, ShareException())
                finish()
            }

            override fun onWarning(i: Int) {
            }
        }
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", BaseApplication.getContext())
        shareToQQ()
    }

    override fun onDestroy() {
        super.onDestroy()
        uiListener = null
    }
}
