package com.dalvebex.android.common.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talreren.base.util.ToastUtils;
import com.talreren.log.LogUtils;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    /**
     * The SDK is set up and the launch intent handled in one try block; a failure in any step is
     * passed to LogUtils.a and the activity stays open.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        try {
            super.onCreate(savedInstanceState, persistentState);
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        try {
            super.onNewIntent(intent);
            // Stored first so that later calls to getIntent() return this newest intent rather
            // than the one the activity started with.
            setIntent(intent);
            // If onCreate failed before wxApi was assigned, this call throws and is caught below.
            wxApi.handleIntent(intent, this);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {

    }

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        // A message that is not null brings up the app's own launch activity.
        if (msg != null) {
            //从微信消息界面打开应用时处理微信消息
            if (getPackageManager() != null) {
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                startActivity(launchIntent);
            }
        }
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        // Only app-extend payloads are handled; other media types are ignored.
        if (msg != null && msg.mediaObject != null && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            if (obj != null) {
                ToastUtils.showToastWithDuration(this, obj.extInfo, Toast.LENGTH_SHORT);
            }
        }
    }
}
