/*
 * Hosts the wallet H5 page and handles its request to bind WeChat. An in-process broadcast with
 * action h5_wechat_bind reaches bindWechat. If a WeChat token and open id are already stored, it
 * binds straight away; otherwise it shows loading and starts a WeChat login, whose result arrives
 * in shareReportListener. The page is answered through jsCallback, once and then cleared, either
 * from that listener or from the BindView callbacks onBindSuccess and onBindErrorCode. The
 * receiver is created and registered in init and unregistered in onDestroy.
 */
package com.dalvebex.android.mine.my;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dalvebex.android.common.share.NotExistException;
import com.dalvebex.android.common.share.ShareTools;
import com.dalvebex.android.common.utils.AccountTool;
import com.dalvebex.android.common.view.BindView;
import com.dalvebex.android.common.web.h5.BaseHtmlActivity;
import com.dalvebex.android.common.web.h5.js_bridge.BridgeImpl;
import com.dalvebex.android.mine.R;
import com.dalvebex.android.mine.auth.presenter.WechatAuthPresenter;
import com.talreren.base.util.LoadingManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包界面
 */
public class MineWalletHtmlActivity extends BaseHtmlActivity implements BindView {
    /**
     * Created in init before registration, and set to null once unregistered in onDestroy.
     */
    public MineWalletHtmlActivity$$BroadcastReceiver bindReceiver;
    /**
     * Created on the first startWechatAuth call and reused afterwards.
     */
    public WechatAuthPresenter wechatAuthPresenter = null;
    public ShareTools shareTools = null;
    /**
     * The error and cancel paths, and a missing field in onComplete, hide loading and reply ok to
     * the page; a successful bind request does not reply here.
     */
    public ShareTools.ShareReportListener shareReportListener = new ShareTools.ShareReportListener() {

        @Override
        public void onComplete(int tag, String data) {
            JSONObject object = null;
            try {
                object = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If data is not a JSON object, the exception is printed, object stays null and the
            // callback ends here with no toast.
            if (object == null) {
                return;
            }

            try {
                // getString throws if token or userID is absent, which lands in the catch below.
                String token = object.getString("token");
                String userId = object.getString("userID");
                wechatAuthPresenter.bindWechat(token, userId);
            } catch (Exception e) {
                System.out.println("e=" + e.toString());
                // A missing field still clears loading and answers the page so it is not left
                // waiting.
                hideLoading();
                replyJsOk();
                return;
            }

            // Toasts go through runOnUiThread so they show on the main thread, whichever thread
            // delivers the callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(R.string.auth_complete);
                }
            });
        }

        @Override
        public void onError(int tag, Throwable t) {
            hideLoading();
            // NotExistException gets the download_wx_app message; any other error gets auth_error.
            if (t instanceof NotExistException) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(R.string.download_wx_app);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(R.string.auth_error);
                    }
                });
            }
            // Both branches answer the page with ok, not an error code.
            replyJsOk();
        }

        @Override
        public void onCancel(int tag) {
            hideLoading();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(R.string.auth_cancel);
                }
            });
            replyJsOk();
        }
    };


    @Override
    public void loadUrl(String url) {
        // Null or empty urls are dropped instead of being passed to the base loader.
        if (TextUtils.isEmpty(url)) {

            return;
        }
        super.loadUrl(url);
    }

    public final void startWechatAuth() {
        if (wechatAuthPresenter == null) {
            wechatAuthPresenter = new WechatAuthPresenter(this);
        }

        // The login step is skipped only when both the stored access token and the open id are
        // non-empty.
        boolean hasWeChatAuth = !TextUtils.isEmpty(AccountTool.getWxAccessToken()) &&
                !TextUtils.isEmpty(AccountTool.getWxOpenId());
        if (hasWeChatAuth) {
            // Binds with the cached credentials without showing loading or starting a login.
            wechatAuthPresenter.bindWechat(AccountTool.getWxAccessToken(), AccountTool.getWxOpenId());
        } else {
            // Loading stays visible until shareReportListener hides it on error, on cancel, or
            // when a field is missing.
            showLoading();
            if (shareTools == null) {
                // Built once with shareReportListener, which receives the login result.
                shareTools = new ShareTools(this, shareReportListener);

            }
            shareTools.loginWeChat();
        }

    }

    /**
     * Sends code 0, message ok and an empty data object, then clears jsCallback so a later result
     * can't answer the same request twice; with no pending callback it does nothing.
     */
    public final void replyJsOk() {
        if (jsCallback != null) {
            try {
                JSONObject js = new JSONObject();
                jsCallback.apply(BridgeImpl.getJSONObject(0, "ok", js));
                jsCallback = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the same payload as replyJsOk and is used after a successful bind.
     */
    public final void replyJsSuccess() {
        if (jsCallback != null) {
            try {
                JSONObject js = new JSONObject();
                jsCallback.apply(BridgeImpl.getJSONObject(0, "ok", js));
                jsCallback = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 绑定微信
     */
    public void bindWechat() {
        startWechatAuth();
    }

    @Override
    public void onBindErrorCode(String msg) {
        replyJsOk();
    }

    @Override
    public void init() {
        super.init();
        // The receiver must exist before registerBindReceiver, which registers whatever
        // bindReceiver holds at that moment.
        bindReceiver = new MineWalletHtmlActivity$$BroadcastReceiver(this);
        registerBindReceiver(this);

        // 将objects注入ARouter
        ARouter.getInstance().inject(this);
    }

    @Override
    public void initViewData() {
        super.initViewData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareReportListener != null) {
            shareReportListener = null;
        }
        // Unregisters through the context saved at registration and clears bindReceiver.
        unregisterBindReceiver(this);
    }

    @Override
    public void onBindSuccess(String msg) {
        // Shows the message from the bind result, then replies to the page.
        showToast(msg);
        replyJsSuccess();
    }

    @Override
    public void hideLoading() {
        LoadingManager.hideLoading(this);
    }

    @Override
    public void showLoading() {
        LoadingManager.showLoading(this);
    }

    /**
     * Saved by registerBindReceiver and read by unregisterBindReceiver; while it is null, nothing
     * is registered.
     */
    public Context context;

    public final void registerBindReceiver(Activity context) {
        this.context = context;
        if (this.context == null) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("h5_wechat_bind");
        // LocalBroadcastManager delivers only broadcasts sent through it within this app's
        // process.
        LocalBroadcastManager.getInstance(this.context).registerReceiver(bindReceiver, filter);
    }

    /**
     * The argument is ignored; the saved context decides whether to unregister, and bindReceiver
     * is cleared either way.
     */
    public final void unregisterBindReceiver(Object object) {
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(bindReceiver);
        }
        bindReceiver = null;
    }
}
