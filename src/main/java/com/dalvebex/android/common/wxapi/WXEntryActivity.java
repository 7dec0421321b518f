/*
 * Receives WeChat's callbacks. onCreate and onNewIntent pass each incoming intent to the IWXAPI
 * built in onCreate, which then calls onReq or onResp here. onResp reports the share or login
 * result to the listener from WXEntryActivityKt and closes the activity. For a login it first
 * fetches the token and profile on an io thread. Messages opened or shown from WeChat either start
 * the app's launcher activity or show their extra info as a toast.
 */
package com.dalvebex.android.common.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talreren.base.util.ToastUtils;
import com.talreren.log.LogUtils;
import com.talreren.network.ZANetwork;
import com.dalvebex.android.common.share.ShareException;
import com.dalvebex.android.common.share.ShareTools;
import com.dalvebex.android.common.share.WXEntryActivityKt;
import com.dalvebex.android.common.share.WxService;

import org.json.JSONObject;

import io.reactivex.schedulers.Schedulers;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WX_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    /**
     * Set in onCreate and reused by onNewIntent; if onCreate throws before it is set,
     * onNewIntent's call fails and is only logged.
     */
    private IWXAPI wxApi;

    /**
     * The SDK is set up and the launch intent handled in one try block; a failure in any step is
     * passed to LogUtils.logException and the activity stays open.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
            wxApi.registerApp(WX_APP_ID);
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        try {
            super.onNewIntent(intent);
            // Replaces the stored intent so later getIntent calls see this one rather than the
            // launch intent.
            setIntent(intent);
            wxApi.handleIntent(intent, this);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Requests started from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * WeChat's answer goes to the listener ShareTools registered: a login (SendAuth) code is
     * exchanged for the access token and the user's openid and sex, handed on as the JSON the login
     * screens read (token, userID, gender: 0 male, 1 female, -1 unknown).
     */
    @Override
    public void onResp(BaseResp baseResp) {
        ShareTools.ShareReportListener listener = WXEntryActivityKt.getShareReportListener();
        // With no listener nothing is reported, but the activity still finishes.
        if (listener != null) {
            // Cancel is tested before the general error check, so a user cancel reaches onCancel
            // and not onError.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                listener.onCancel(ShareTools.SHARE_SESSION);
            } else if (baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
                listener.onError(ShareTools.SHARE_SESSION, new ShareException());
            } else if (baseResp instanceof SendAuth.Resp) {
                WxService service = ZANetwork.createService(WxService.class);
                // WeChat's API host comes from the setting za.wechat.url where it is given.
                String host = System.getProperty("za.wechat.url", "https://api.weixin.qq.com/");
                // The auth code is exchanged for access_token and openid, and flatMap feeds both
                // into the userinfo call, so the JSON is built only after both requests succeed.
                // Both run on an io thread, and with no observeOn the listener is also called
                // there, after finish has already run.
                service.access(host + "sns/oauth2/access_token?grant_type=authorization_code", WX_APP_ID, WX_APP_SECRET, ((SendAuth.Resp) baseResp).code)
                        .flatMap(token -> service.userInfo(host + "sns/userinfo", token.access_token, token.openid).map(user -> {
                            JSONObject result = new JSONObject();
                            result.put("token", token.access_token);
                            result.put("userID", token.openid);
                            // For example sex 1 gives 0 and sex 2 gives 1; a sex of 0 yields -1,
                            // the same as null.
                            result.put("gender", user.getSex() == null ? -1 : user.getSex() - 1);
                            return result.toString();
                        }))
                        .subscribeOn(Schedulers.io())
                        .subscribe(json -> listener.onComplete(ShareTools.SHARE_SESSION, json),
                                error -> listener.onError(ShareTools.SHARE_SESSION, error));
            } else {
                // Any other successful response completes with null data.
                listener.onComplete(ShareTools.SHARE_SESSION, null);
            }
        }
        finish();
    }

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null) {
            //从微信消息界面打开应用时处理微信消息
            if (getPackageManager() != null) {
                // Starts the app's own launcher activity; the message content is not read beyond
                // the null check.
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                startActivity(launchIntent);
            }
        }
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        // Only app-extend messages are handled; their extInfo is shown as a short toast.
        if (msg != null && msg.mediaObject != null && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject extendObject = (WXAppExtendObject) msg.mediaObject;
            if (extendObject != null) {
                ToastUtils.showToastWithDuration(this, extendObject.extInfo, Toast.LENGTH_SHORT);
            }
        }
    }
}
