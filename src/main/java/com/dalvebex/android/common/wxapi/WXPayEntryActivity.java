/*
 * Receives WeChat SDK callbacks: the API object hands the launching intent, and each later intent,
 * to this activity as its event handler. Every response is logged through DataSystem and LogUtils.
 * A response of type 5 is rebroadcast inside the app under the wechatPayCallback action with its
 * error code and text, and then the activity finishes. Requests are ignored.
 */
package com.dalvebex.android.common.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvebex.android.common.framework.datasystem.DataSystem;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talreren.log.LogUtils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String TAG = WXPayEntryActivity.class.getSimpleName();

    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before it goes to the SDK
        // handler.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        String log = "WxPay onPayFinish ==> errCode: " + resp.errCode + ",errStr: " + resp.errStr
                + ",transaction: " + resp.transaction;
        DataSystem.createBuilder("common").setLevel(4).log(log);
        LogUtils.debug(TAG, log);

        // type 5 is the pay response
        if (resp.getType() == 5) {
            Intent intent = new Intent("com.dalvebex.android.action.wechatPayCallback");
            intent.putExtra("errCode", resp.errCode);
            intent.putExtra("errStr", resp.errStr);
            // LocalBroadcastManager delivers only inside this app, so listeners must register with
            // the same local manager to get the result.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            finish();
        }
    }
}
