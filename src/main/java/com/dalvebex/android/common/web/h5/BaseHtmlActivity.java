/*
 * Shows a web page in a WebView below an optional title bar, taking the address and title from the
 * launching intent and either building a new WebView or reusing a preloaded singleton. A custom
 * client hands payment, dialer and bridge schemes to other handlers and loads every other link in
 * place, while the chrome client feeds page titles and file-upload requests back to the activity.
 * File uploads go through a dialog offering camera or album; their results return under request
 * codes 258 and 257 and the camera permission under 259, and each ends by answering and clearing
 * the pending upload callback. While interceptGoBack holds, finish and the back key step back
 * through page history, and local broadcasts make the page refresh its task center.
 */
package com.dalvebex.android.common.web.h5;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dalvebex.android.common.R;
import com.dalvebex.android.common.constants.CommonConstants;
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity;
import com.dalvebex.android.common.framework.device.DeviceInfoManager;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.interfaces.iprovider.IGiftProvider;
import com.dalvebex.android.common.web.h5.js_bridge.BridgeImpl;
import com.dalvebex.android.common.web.h5.js_bridge.Callback;
import com.dalvebex.android.common.web.h5.js_bridge.ZAJsBridge;
import com.dalvebex.android.common.web.h5.notifier.BroadcastH5Notifier;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.talreren.base.frame.view.IResultListenerView;
import com.talreren.base.util.CollectionUtils;
import com.talreren.base.util.FilePathUtils;
import com.talreren.base.util.LoadingManager;
import com.talreren.base.util.NetworkUtils;
import com.talreren.base.util.StringUtils;
import com.talreren.base.util.ToastUtils;
import com.talreren.log.LogUtils;

import java.io.File;
import java.util.List;

public class BaseHtmlActivity extends BaseWhiteTitleActivity implements IResultListenerView {

    /**
     * Filled by router injection and then by init from the extras; loadUrl overwrites it with each
     * address it loads.
     */
    public String url;
    public String title;

    public FrameLayout webViewLayout;

    public WebView webView;
    public AlertDialog uploadDialog;
    public View errorPageView;
    public View refreshButton;
    /**
     * Last address passed to loadUrl; the refresh button reloads it, falling back to url when it
     * is empty.
     */
    public String lastUrl;

    /**
     * Pending single-Uri upload callback from openFileChooser; each handler answers it at most
     * once and nulls it, and the array callback below takes precedence when both are set.
     */
    public ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Output location of the latest camera capture, kept so the result handlers can report it when
     * the camera returns no data.
     */
    public Uri cameraImageUri;
    public IResultListenerView.OnActivityResultListener activityResultListener;
    public BaseHtmlActivity$$BroadcastReceiver broadcastReceiver;
    public Context registeredContext;
    /**
     * True only when a preloaded singleton WebView is used; findViews resets it to false when it
     * builds a new view.
     */
    public boolean useSingleton;
    public Callback jsCallback;
    /**
     * While true, finish and the back key go back in page history before closing; defaults to true
     * when the intent lacks the extra.
     */
    public boolean interceptGoBack;

    public String customTitle = null;

    /**
     * Static, so it is shared by all instances: set to url in initViewData and reset to empty in
     * onDestroy.
     */
    public static String currentUrl = "";
    /**
     * 用于记录开始加载的毫秒数
     */
    public long loadStartTime;


    /**
     * launch passes a null title and launchWithTitle enables back interception, so both end in
     * launchWithOptions.
     */
    public static void launch(Context mContext, String url) {
        launchWithTitle(mContext, url, null);
    }

    public static void launchWithTitle(Context mContext, String url, String title) {
        launchWithOptions(mContext, url, title, true);

    }

    public static void launchWithOptions(Context mContext, String url, String title, boolean interceptGoBack) {
        Intent intent = new Intent(mContext, BaseHtmlActivity.class);
        intent.putExtra("url", url);
        // A null title is left out of the intent; init then reads it back as an empty string.
        if (title != null) {
            intent.putExtra("title", title);
        }
        intent.putExtra("intercept_go_back", interceptGoBack);
        mContext.startActivity(intent);
    }

    @Override
    public boolean isIntercept() {
        // True when the intent's url extra is absent or empty.
        return StringUtils.isEmpty(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean isImmersionBarEnable() {
        return super.isImmersionBarEnable();
    }

    public void loadUrl(String url) {
        this.url = url;
        // Recording lastUrl here lets the error page's refresh button retry the most recent
        // address, not only the launch url.
        lastUrl = url;
        // Cookies are pushed before loading so the first request already carries them.
        if (shouldSyncCookies()) {
            syncCookies(this.url);
        }
        if (webView != null) {
            // 无网络时显示错误页
            if (NetworkUtils.isNetworkAvailable(this)) {
                webView.loadUrl(this.url);
                // The error page is hidden only on this path, so an offline retry leaves it shown.
                errorPageView.setVisibility(View.GONE);
            } else {
                showErrorPage();
            }
        }
    }

    /**
     * Subclass hook; the default null makes initViewData skip addJavascriptInterface.
     */
    public JavascriptInterface createJavascriptInterface() {
        return null;
    }

    public boolean shouldSyncCookies() {
        return true;
    }

    public void syncCookies(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        // Session cookies are dropped first, then each app cookie is set with a fixed domain and
        // root path; for example a=1 is stored as a=1 followed by those two attributes.
        cookieManager.removeSessionCookie();
        cookieManager.setAcceptCookie(true);
        List<String> cookies = com.dalvebex.android.common.framework.network.CookieManager.getCookies();

        for (String cookie : cookies) {
            cookieManager.setCookie(url, cookie + "; domain=.site.example; path=/");
        }

        // API 22 and up persist cookies with flush; older releases need CookieSyncManager created
        // before sync is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.createInstance(this);
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * 加载当前的Url
     */
    public void loadCurrentUrl() {
        loadUrl(url);
        // The start time is taken after loadUrl returns, so it excludes the cookie sync done
        // inside loadUrl.
        loadStartTime = System.currentTimeMillis();
        LogUtils.info("loadingManager", "time:" + loadStartTime);
    }


    @TargetApi(Build.VERSION_CODES.M)
    public void takePhotoWithPermission() {
        // Without camera permission a request goes out and onRequestPermissionsResult launches the
        // camera once it is granted.
        if (!hasPermission(Manifest.permission.CAMERA)) {
            requestRuntimePermissions(new String[]{Manifest.permission.CAMERA});
        } else {
            launchCamera();
        }
    }

    public final void createUploadDialog() {
        // Cancelling the dialog answers the pending upload with nothing; the buttons call dismiss,
        // which does not fire the cancel listener, so the upload stays pending until the camera or
        // album result arrives.
        uploadDialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.label_select_upload_action)
                .setOnCancelListener(dialog -> cancelFileChooser())
                .setPositiveButton(R.string.take_photo, (dialog, which) -> {
                    takePhotoWithPermission();
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.label_album, (dialog, which) -> {
                    openAlbum();
                    dialog.dismiss();
                }).create();
    }

    public final void closeActivity() {
        // super.finish is called directly to bypass this class's finish, which could step back in
        // history instead of closing.
        super.finish();

        if (useSingleton) {
            // The shared preloaded WebView is reset only when this activity borrowed it.
            OnePixelWebView.reset();
        }
    }

    @Override
    public void init() {
        super.init();
        // Injection runs before the extras are read, so the bundle values below override or back
        // up the injected ones.
        ARouter.getInstance().inject(this);

        Bundle bundle = getIntent().getExtras();

        // The receiver must exist before registerReceiver, which registers this field.
        broadcastReceiver = new BaseHtmlActivity$$BroadcastReceiver(this);
        registerReceiver(this);

        if (bundle != null) {
            // With extras present, the title becomes empty rather than null when none was passed.
            title = bundle.getString("title", "");
            if (StringUtils.isEmpty(url)) {
                url = bundle.getString("url");
            }
            useSingleton = bundle.getBoolean("extra_use_singleton", false);
        }

        interceptGoBack = getIntent().getBooleanExtra("intercept_go_back", true);

        // A url containing fullscreen=1 hides the title bar; otherwise the bar shows the launch
        // title, which page titles may later replace.
        if (!TextUtils.isEmpty(url) && url.contains("fullscreen=1")) {
            setTitleBarVisible(false);
        } else {
            setTitleBarVisible(true);
            setTitle(title);
        }

        // Debugging is a static WebView setting, so the url of whichever activity ran init most
        // recently decides it.
        if (!TextUtils.isEmpty(url) && url.contains("debug=1")) {
            WebView.setWebContentsDebuggingEnabled(true);
        } else {
            WebView.setWebContentsDebuggingEnabled(false);
        }

        setBackgroundColor(R.color.background);
    }

    /**
     * 子类可重写这里创建WebView
     */
    public WebView createWebView() {
        // Subclass hook; findViews calls it only when no preloaded singleton is reused and
        // finishes the activity if it throws.
        return new WebView(this);
    }

    public void showUploadDialog() {
        // The dialog is built on first use and reused afterwards.
        if (uploadDialog != null) {
            uploadDialog.show();
        } else {
            createUploadDialog();
            uploadDialog.show();
        }
    }

    public void cancelFileChooser() {
        // Returns when nothing is pending; otherwise the array callback gets an empty array or the
        // single callback gets null, and the answered field is cleared so it cannot be answered
        // twice.
        if (uploadMessage == null && uploadMessageAboveL == null) {
            return;
        }
        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(new Uri[]{});
            uploadMessageAboveL = null;
        } else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
    }

    public void disableGoBackIntercept() {
        interceptGoBack = false;
    }

    public WebChromeClient createWebChromeClient() {
        return new CustomWebChromeClient();
    }

    public WebViewClient createWebViewClient() {
        return new CustomWebViewClient();
    }

    @Override
    public void initViewData() {
        // A null view means findViews did not produce one, so the activity closes without any
        // history handling.
        if (webView == null) {
            super.finish();
            return;
        }
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        //不显示webview缩放按钮
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        //WebView密码不保存
        webView.getSettings().setSavePassword(false);
        //支持js
        webView.getSettings().setJavaScriptEnabled(true);

        //支持网络图片
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setDomStorageEnabled(true);
        // Device information is appended to the default user agent after a space.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " " + DeviceInfoManager.getInstance().buildInfoString(null, false));

        JavascriptInterface jsInterface = createJavascriptInterface();
        if (jsInterface != null) {
            webView.addJavascriptInterface(jsInterface.bridgeObject, jsInterface.bridgeName);
        }
        webView.setWebChromeClient(createWebChromeClient());
        webView.setWebViewClient(createWebViewClient());
        webView.setDownloadListener(new WebViewDownLoadListener());

        ZAJsBridge.register("ui", BridgeImpl.class);
        // A borrowed singleton already holds its loaded page, because findViews reuses it only
        // once it has loaded, so only a new view loads the url here.
        if (!useSingleton) {
            loadCurrentUrl();
        }

        currentUrl = url;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_base_html;
    }

    @Override
    public void findViews() {
        webViewLayout = (FrameLayout) find(R.id.webview_layout);
        errorPageView = find(R.id.error_page);
        refreshButton = find(R.id.refresh_btn);

        // The condition reduces to useSingleton && loaded, so the singleton is reused only when
        // init set the flag and it has finished loading; otherwise a new view is built.
        if (useSingleton && (!useSingleton || OnePixelWebView.getInstance().loaded)) {
            try {
                webView = OnePixelWebView.getInstance();
                // A preload that failed shows the error page instead of reloading.
                if (OnePixelWebView.getInstance().hasError) {
                    showErrorPage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                super.finish();
                return;
            }
        } else {
            // Clearing the flag makes initViewData load the url and keeps closeActivity from
            // resetting the singleton.
            useSingleton = false;
            try {
                webView = createWebView();
            } catch (Exception e) {
                e.printStackTrace();
                super.finish();
                return;
            }
        }
        // 判断当前webView是否拥有父组件，如果拥有则先移除
        try {
            // A reused WebView may still be attached elsewhere, and a view that has a parent
            // cannot be added to another, so it is detached first.
            ViewGroup vp = (ViewGroup) webView.getParent();
            if (vp != null) {
                vp.removeView(webView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Index 0 places the WebView first in the frame, beneath the frame's other children.
        webViewLayout.addView(webView, 0);
    }

    @Override
    public void bindListener() {
        refreshButton.setOnClickListener(v -> {
            // Offline taps only show a toast; online taps retry lastUrl, or url when no load has
            // happened yet.
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                LoadingManager.showLoading(this, R.string.reload_web_page, true);
                loadUrl(TextUtils.isEmpty(lastUrl) ? url : lastUrl);
            } else {
                ToastUtils.showToast(getContext(), R.string.net_word_error);
            }
        });
    }

    public void openAlbum() {
        Intent imageStoreIntent = new Intent(Intent.ACTION_GET_CONTENT);
        imageStoreIntent.addCategory(Intent.CATEGORY_OPENABLE);
        imageStoreIntent.setType("image/*");
        // Request code 257 routes the pick to handleAlbumResult in onActivityResult.
        startActivityForResult(imageStoreIntent, 257);
    }

    public class WebViewDownLoadListener implements DownloadListener {
        private WebViewDownLoadListener() {
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            // Downloads are handed to an external viewer through ACTION_VIEW; when no app can
            // handle them, the exception is only logged.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                BaseHtmlActivity.this.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public class CustomWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The loading that the error page's refresh shows ends with the page.
            LoadingManager.hideLoading(BaseHtmlActivity.this);
            // An explicit customTitle wins; otherwise the page title is shown unless it starts
            // with an http or https scheme or the fixed site prefix, in which case the bar keeps
            // its text.
            if (customTitle == null) {
                if (view != null && !TextUtils.isEmpty(view.getTitle())) {
                    String title = view.getTitle();
                    if (title.startsWith("https://") || title.startsWith("http://") || title.startsWith("m.site.example")) {
                        return;
                    }
                    BaseHtmlActivity.this.setTitle(view.getTitle());
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int i, String s, String s1) {
            super.onReceivedError(view, i, s, s1);
            // The error page stays visible until a later loadUrl with network hides it.
            showErrorPage();
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links with the alipays: scheme are consumed with no action, so they never load.
            if (url.startsWith("alipays:")) {
                return true;
            }
            if (url.startsWith("tel:")) {
                Intent dialIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(dialIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.startsWith("zajsbridge") || url.startsWith("qyhjsbridge")) {
                // Bridge URLs go to ZAJsBridge; a Callback result is kept in jsCallback, which
                // onDestroy clears.
                Object object = ZAJsBridge.callJava(view, url, BaseHtmlActivity.this);
                if (object instanceof Callback) {
                    jsCallback = (Callback) object;
                }

                return true;
            } else if (url.startsWith("weixin://wap/pay?")) {
                // 微信支付跳转
                Intent wechatIntent = new Intent();
                wechatIntent.setAction(Intent.ACTION_VIEW);
                wechatIntent.setData(Uri.parse(url));
                try {
                    startActivity(wechatIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.startsWith("tmast:")) {
                // A tmast: link starts an activity only when one resolves and is consumed either
                // way; if the lookup throws, it falls through and loads in the WebView.
                try {
                    Intent day = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    List<ResolveInfo> resolveInfoList = BaseHtmlActivity.this.getPackageManager().queryIntentActivities(day, 0);
                    if (!CollectionUtils.isEmpty(resolveInfoList))
                        startActivity(day);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Any other URL, such as an https page, loads in this view, and true is returned
            // because the load is issued here.
            view.loadUrl(url);
            return true;
        }
    }

    public class CustomWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Page titles apply only when the launcher gave no title; URL-like titles are skipped
            // as in onPageFinished.
            if (TextUtils.isEmpty(BaseHtmlActivity.this.title) && !TextUtils.isEmpty(title)) {
                if (title.startsWith("https://") || title.startsWith("http://") || title.startsWith("m.site.example")) {
                    return;
                }
                setTitle(title);
            }
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            // Older single-file path: the callback is stored and later answered by the camera,
            // album or cancel handlers.
            BaseHtmlActivity.this.uploadMessage = uploadFile;
            showUploadDialog();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            BaseHtmlActivity.this.uploadMessageAboveL = filePathCallback;
            showUploadDialog();
            // Returning true tells the WebView that the chooser is handled and the callback will
            // be answered.
            return true;
        }
    }

    @Override
    public void finish() {
        // With interception on and history available, finish steps back one page instead of
        // closing; closeActivity is the path that really ends the activity.
        if (interceptGoBack && webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            closeActivity();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key follows the same history rule as finish.
        if (interceptGoBack && webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The external listener sees every result before the upload handling below.
        if (activityResultListener != null) {
            activityResultListener.onActivityResult(requestCode, resultCode, data);
        }
        // Any other request code, or a non-OK album or camera result, cancels a pending upload;
        // cancelFileChooser does nothing when none is pending.
        if (requestCode == 257 && resultCode == Activity.RESULT_OK) {
            handleAlbumResult(data, cameraImageUri);
        } else if (requestCode == 258 && resultCode == Activity.RESULT_OK) {
            handleCameraResult(data, cameraImageUri);
        } else {
            cancelFileChooser();
        }
    }

    public void showErrorPage() {
        errorPageView.setVisibility(View.VISIBLE);
    }

    public void handleCameraResult(Intent intent, Uri imageUri) {
        if (uploadMessage == null && uploadMessageAboveL == null) {
            return;
        }
        // When the intent has no data Uri, null is passed on so sendFileChooserResult reports
        // imageUri; the single callback always receives imageUri.
        Uri result = intent == null ? null : intent.getData();
        if (uploadMessageAboveL != null) {
            sendFileChooserResult(result == null ? null : intent, imageUri);
        } else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(imageUri);
            uploadMessage = null;
        }
    }

    public final void handleAlbumResult(Intent intent, Uri imageUri) {
        if (uploadMessage == null && uploadMessageAboveL == null) {
            return;
        }
        // The album path passes the intent itself; a null intent falls back to imageUri in
        // sendFileChooserResult.
        Uri result = intent == null ? null : intent.getData();
        if (uploadMessageAboveL != null) {
            sendFileChooserResult(intent, imageUri);
        } else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
    }

    @TargetApi(21)
    public final void sendFileChooserResult(Intent intent, Uri imageUri) {
        // A null intent yields just imageUri; otherwise clip items fill the array, so three picked
        // images give three Uris, but a non-null data string replaces them with its one Uri; no
        // data at all gives an empty array.
        Uri[] results = null;
        if (intent == null) {
            results = new Uri[]{imageUri};
        } else {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        if (null == results) {
            results = new Uri[]{};
        }
        // The callback is answered once and then cleared.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    public final void launchCamera() {
        // The file is named by the current millisecond timestamp with a .jpg suffix in the photo
        // directory.
        File photoFile = new File(FilePathUtils.getPhotoDir(), System.currentTimeMillis() + ".jpg");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            cameraImageUri = FileProvider.getUriForFile(getContext(), CommonConstants.fileProviderAuthority, photoFile);
        } else {
            cameraImageUri = Uri.fromFile(photoFile);
        }
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        imageCaptureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Request code 258 routes the capture to handleCameraResult.
        startActivityForResult(imageCaptureIntent, 258);
    }

    @Override
    public void setOnActivityResultListener(IResultListenerView.OnActivityResultListener onActivityResultListener) {
        activityResultListener = onActivityResultListener;

    }

    @TargetApi(23)
    public boolean hasPermission(@NonNull String permission) {
        return ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestRuntimePermissions(@NonNull String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 259 is answered in onRequestPermissionsResult; below Android M nothing
            // is requested.
            requestPermissions(permissions, 259);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 259:
                // Only the first result is checked, matching the single camera permission
                // requested; a denial shows a toast and cancels the pending upload.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                } else {
                    ToastUtils.showToastByResId(getContext(), R.string.label_permission_rejection, Toast.LENGTH_SHORT);
                    cancelFileChooser();
                }
                break;
            default:
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All teardown shares one try, so a failing step skips the rest, yet currentUrl is still
        // reset afterwards.
        try {
            jsCallback = null;
            if (webView != null) {
                webView.clearFocus();
                webView.destroyDrawingCache();
                //从ViewParent中移除
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                // The detached view has JavaScript turned off and its history and content cleared,
                // then is destroyed and the field nulled so later calls see no view.
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.clearView();
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
            webViewLayout.removeAllViews();
            // Unregisters the local broadcast receiver that init registered.
            unregisterReceiver(this);

            // After teardown, a gift provider, if the router supplies one, shows its panel with
            // this activity.
            IGiftProvider giftService = (IGiftProvider) RouterManager.getProvider("/module_gift_impl/provider/GiftProvider");
            if (giftService != null) {
                giftService.showGiftPanel(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        currentUrl = "";
    }

    public final void registerReceiver(Activity object) {
        // The context is stored for unregisterReceiver; the four actions match the ones
        // BaseHtmlActivity$$BroadcastReceiver handles.
        registeredContext = object;
        if (registeredContext == null)
            return;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("profile_changed");
        intentFilter.addAction("upload_img_2_server_result");
        intentFilter.addAction("video_auth_upload_success");
        intentFilter.addAction("refresh_task_center");
        LocalBroadcastManager.getInstance(registeredContext).registerReceiver(broadcastReceiver, intentFilter);
    }

    public final void unregisterReceiver(Object object) {
        // A null stored context skips unregistration, and the receiver field is cleared either
        // way.
        if (registeredContext != null) {
            LocalBroadcastManager.getInstance(registeredContext).unregisterReceiver(broadcastReceiver);
        }
        broadcastReceiver = null;
    }

    public void refreshTaskCenter() {
        // Called by the receiver for each of its four actions; the notifier is given the current
        // WebView.
        BroadcastH5Notifier.notifyRefreshTaskCenter(webView);
    }

    /**
     * Name and object pair that initViewData passes to addJavascriptInterface when a subclass
     * returns one from createJavascriptInterface.
     */
    public class JavascriptInterface {

        public String bridgeName;
        public Object bridgeObject;

    }
}
