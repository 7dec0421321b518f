/*
 * Runs the registration web page and reacts to four local broadcasts that
 * RegisterHtmlActivity$$BroadcastInject forwards: app config loading, registration success, an
 * avatar crop result and an image picker request. init registers the activity for those broadcasts
 * and onDestroy unregisters it. Registration success copies the sid and token cookies from the
 * WebView into the network library and locks the back key. A successful crop uploads the image
 * when an account id exists, answers the pending JS callback and loads the app config.
 */
package com.dalvebex.android.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dalvebex.android.common.constants.MineBaseSource;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.media_manager.MediaView;
import com.dalvebex.android.common.media_manager.UploadMediaIntentService;
import com.dalvebex.android.common.media_manager.UploadMediaView;
import com.dalvebex.android.common.utils.AccountTool;
import com.dalvebex.android.common.web.h5.BaseHtmlActivity;
import com.dalvebex.android.common.web.h5.js_bridge.BridgeImpl;
import com.dalvebex.android.splash.contract.ISplashContract;
import com.dalvebex.android.splash.presenter.AppConfigPresenter;
import com.tencent.smtt.sdk.CookieManager;
import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.frame.view.IResultListenerView;
import com.talreren.base.util.CollectionUtils;
import com.talreren.base.util.LoadingManager;
import com.talreren.network.ZANetwork;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;

import org.json.JSONObject;

public class RegisterHtmlActivity extends BaseHtmlActivity implements MediaView.OnChooseActivityResultListener, ISplashContract.AppConfigView, IResultListenerView {
    private String cropImagePath;
    private MediaView mediaView;
    public AppConfigPresenter appConfigPresenter;
    private OnActivityResultListener activityResultListener;
    /**
     * Whether the back key still leaves the page; H5RegisterSuccess turns it off.
     */
    public boolean backEnabled = true;

    protected boolean needLogin() {
        return false;
    }

    @Override
    public void init() {
        super.init();
        // Paired with BroadcastUtil.unregister in onDestroy.
        BroadcastUtil.register(this);
        ARouter.getInstance().inject(this);
        appConfigPresenter = new AppConfigPresenter(this);
    }

    @Override
    public void initViewData() {
        super.initViewData();
        mediaView = new MediaView(this);
        // The back key is enabled again each time view data is initialized.
        setBackEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BroadcastUtil.unregister(this);
    }

    @Override
    public void onResult(List<String> paths) {
    }

    @Override
    public void loadUrl(String url) {
        // A null or empty URL is dropped rather than passed to the base loadUrl.
        if (TextUtils.isEmpty(url))
            return;
        super.loadUrl(url);
    }

    /**
     * H5点击返回时是否继续返回
     */
    public void setBackEnabled(boolean backEnabled) {
        this.backEnabled = backEnabled;
    }

    /**
     * 选择头像剪切结果
     */
    public void chooseAvatarCropResult(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // A missing flag reads as false, so a result without it does nothing.
        if (bundle.getBoolean("is_crop_img_success", false)) {
            cropImagePath = bundle.getString("crop_img_path");
            // The upload needs an account id; the JS reply and the config load below still run
            // without one.
            if (!TextUtils.isEmpty(AccountTool.getAccountId())) {
                MineBaseSource.source = 5;
                UploadMediaIntentService.startUploadMedia(this, true, new ArrayList<>(Collections.singletonList(cropImagePath)), null);
            }
            if (jsCallback != null) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Replies with code 0, message "ok" and an empty JSON object. A
                    // RuntimeException from the callback is printed, and the config load still
                    // happens.
                    jsCallback.apply(BridgeImpl.getJSONObject(0, "ok", jsonObject));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            loadAppConfig();
        }
    }

    /**
     * H5注册成功后同步Cookie
     */
    public void H5RegisterSuccess() {
        syncCookies();
        // 注册成功后设置false,表示H5点击返回时不继续返回
        setBackEnabled(false);
    }

    /**
     * 按类型打开图片选择
     */
    public void chooseUserImg(Bundle bundle) {
        // A null bundle or a missing "type" gives 0, which opens no picker, like any value other
        // than 1 or 2.
        int type = 0;
        if (bundle != null) {
            type = bundle.getInt("type");
        }
        switch (type) {
            case 1:
                UploadMediaView uploadMediaView = new UploadMediaView(this);
                uploadMediaView.openPhotoAlbum();
                break;
            case 2:
                UploadMediaView avatarUploadView = new UploadMediaView(this);
                avatarUploadView.openAvatarAlbum();
                break;
        }
    }

    public void appConfig() {
        loadAppConfig();
    }

    @Override
    public void setOnActivityResultListener(OnActivityResultListener listener) {
        // Holds one listener at a time; a later call replaces the earlier one.
        this.activityResultListener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded only after the base class has handled it.
        if (activityResultListener != null)
            activityResultListener.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With backEnabled false, both the down and up back events are consumed here, so the base
        // never sees the back key. All other keys pass through.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (backEnabled) {
                return super.dispatchKeyEvent(event);
            } else {
                return true;
            }
        } else {
            return super.dispatchKeyEvent(event);
        }

    }

    /**
     * 获取App配置信息
     */
    public void loadAppConfig() {
        // The loading indicator shown here is dismissed by hideLoading.
        LoadingManager.show(this);
        AccountManager.getInstance().setDataReady(true);
        appConfigPresenter.fetchAppConfigAndEnter(this);
    }

    @Override
    public void hideLoading() {
        LoadingManager.dismiss(this);
    }

    @Override
    public void showError(String message) {
    }

    /**
     * 将WebView中的Cookie同步到网络库
     */
    private void syncCookies() {
        // The cookie string holds "name=value" pairs joined by "; ". TextUtils.isEmpty also covers
        // a null result.
        String cookieStr = getCookies();
        if (!TextUtils.isEmpty(cookieStr)) {
            String[] cookies = cookieStr.split("; ");
            if (cookies != null && cookies.length > 0) {
                ArrayList<Cookie> cookieList = new ArrayList<>();
                for (String cookie : cookies) {
                    // "sid=abc" passes the length check, and substring(4) drops the four-character
                    // "sid=" prefix, leaving "abc". "token=xyz" loses six characters the same way.
                    // A leftover empty string or the text "null" adds no cookie.
                    if (!TextUtils.isEmpty(cookie) && cookie.startsWith("sid") && cookie.length() > 4) {
                        cookie = cookie.trim().substring(4);
                        if (!TextUtils.isEmpty(cookie) && !cookie.equals("null")) {
                            cookieList.add(new Cookie.Builder().domain("api.service.example").name("sid").value(cookie).build());
                        }
                    } else if (!TextUtils.isEmpty(cookie) && cookie.startsWith("token") && cookie.length() > 6) {
                        cookie = cookie.trim().substring(6);
                        if (!TextUtils.isEmpty(cookie) && !cookie.equals("null")) {
                            cookieList.add(new Cookie.Builder().domain("api.service.example").name("token").value(cookie).build());
                        }
                    }
                }
                // Cookies are saved only when at least one was found, and all go under the one
                // fixed domain.
                if (!CollectionUtils.isEmpty(cookieList)) {
                    ZANetwork.saveCookies(ZANetwork.buildHttpUrl("api.service.example"), cookieList);
                }
            }
        }
    }

    private String getCookies() {
        // Reads the WebView cookie store for the inherited url field.
        return CookieManager.getInstance().getCookie(url);
    }
}
