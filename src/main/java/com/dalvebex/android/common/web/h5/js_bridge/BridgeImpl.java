/*
 * Handlers for calls from H5 pages: each public static method takes the WebView, the JSON
 * parameters the page sent, a Callback that replies into the page's JavaScript, and the host,
 * which is an activity, dialog or popup. Replies are wrapped by getJSONObject into a code/msg/data
 * object and sent through Callback.apply, with setCallBack and callbackWithMsg as shortcuts for
 * that. Some handlers act directly (share, dial, clipboard, toast), while others hand off through
 * broadcasts, the router or the gift provider. saveImageWithBase64String first asks for storage
 * permission and then does its decoding inside a UseCase.
 */
package com.dalvebex.android.common.web.h5.js_bridge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.PopupWindow;

import androidx.core.app.NotificationManagerCompat;

import com.google.gson.Gson;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.R;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.framework.router.ZARouter;
import com.dalvebex.android.common.framework.router.constants.RouterFromType;
import com.dalvebex.android.common.framework.usercase.UseCase;
import com.dalvebex.android.common.framework.usercase.UseCaseUtil;
import com.dalvebex.android.common.interfaces.iprovider.IGiftProvider;
import com.dalvebex.android.common.media_manager.UploadMediaView;
import com.dalvebex.android.common.share.ShareEntity;
import com.dalvebex.android.common.share.ShareTools;
import com.dalvebex.android.common.utils.AccountTool;
import com.dalvebex.android.common.utils.AlbumUtils;
import com.dalvebex.android.common.utils.ClipboardUtil;
import com.dalvebex.android.common.utils.PermissionUtil;
import com.dalvebex.android.common.web.h5.BaseHtmlActivity;
import com.tencent.smtt.sdk.WebView;
import com.za.shortvideo.editor.utils.Constant;
import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.frame.activity.BaseActivity;
import com.talreren.base.frame.activity.BaseListenerActivity;
import com.talreren.base.util.BitmapUtils;
import com.talreren.base.util.ToastUtils;
import com.talreren.lib.image.loader.ZAImageLoader;
import com.talreren.lib.image.loader.target.SimpleBitmapTarget;
import com.talreren.log.LogUtils;

import java.io.File;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the empty IBridge interface; every member is static, so handlers are called without
 * an instance.
 */
public class BridgeImpl implements IBridge {

    /**
     * 分享
     */
    public static void share(WebView webView, final JSONObject params, final Callback callback,
                             BaseActivity activity) {
        // A null params object does nothing and sends no reply; otherwise missing keys fall back
        // to optInt's 0 and optString's empty string.
        if (params != null) {
            int type = params.optInt("type");
            int target = params.optInt("target");//分享目标：1微信好友 2朋友圈 3QQ
            String imgUrl = params.optString("imgUrl");//分享图片url
            String shareLink = params.optString("link");
            String shareTitle = params.optString("title");
            String content = params.optString("desc");

            String miniProgramOriginalId = params.optString("miniProgramOriginalId");//小程序原始id
            String miniProgramUrl = params.optString("miniProgramURL");//小程序路径
            String miniProgramIconURL = params.optString("miniProgramIconURL");//小程序封面图片

            // The listener turns the share outcome into a page reply: completion sends code 0
            // "ok", while cancel and error both send code -1 "fail" with empty data.
            ShareTools shareTools = new ShareTools(activity, new ShareTools.ShareReportListener() {
                @Override
                public void onComplete(int platform_id, String action) {
                    setCallBack(callback);
                }

                @Override
                public void onCancel(int platform_id) {
                    if (callback != null) {
                        try {
                            JSONObject data = new JSONObject();
                            callback.apply(getJSONObject(-1, "fail", data));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(int platform_id, Throwable t) {
                    if (callback != null) {
                        try {
                            JSONObject data = new JSONObject();
                            callback.apply(getJSONObject(-1, "fail", data));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // A new ShareTools is created on each call and registered with the activity's
            // lifecycle, so it receives that activity's lifecycle events.
            activity.getLifecycle().addObserver(shareTools);
            // The same mini program id and path fill both the WeChat and the QQ fields, and the
            // mini program icon URL becomes the big picture URL.
            ShareEntity entity = new ShareEntity.Builder().withShareTitle(shareTitle)
                    .withSharePicUrl(imgUrl)
                    .withShareContent(content)
                    .withShareLink(shareLink)
                    .withShareType(type)
                    .withWxMiniProgramID(miniProgramOriginalId)
                    .withWxMiniProgramPath(miniProgramUrl)
                    .withSharePicBigUrl(miniProgramIconURL)
                    .withQqMiniProgramID(miniProgramOriginalId)
                    .withQqMiniProgramPath(miniProgramUrl)
                    .build();
            // Only target 1, 2 or 3 starts a share; any other value, including the default 0 when
            // the key is absent, builds the entity but shares nothing and sends no reply.
            if (target == 1) {
                shareTools.shareToWxSession(entity);
            } else if (target == 2) {
                shareTools.shareToWxTimeline(entity);
            } else if (target == 3) {
                shareTools.shareToQq(entity);
            }
        }
    }

    /**
     * 缓存token
     */
    public static void callUpdateLoginTokens(String token, String s) {
        String text = "token=" + token;
        // Only the current time is stored as the token update time; neither argument is written
        // anywhere by this method.
        AccountTool.setTokenUpdateTime(System.currentTimeMillis());
    }

    public static void checkPushAuthority(WebView webView, final JSONObject params, final Callback callback,
                                          Object activity) {
        // Uses the application context, so the result does not depend on the host passed in; the
        // reply has code 1 when notifications are enabled and code 0 when they are disabled.
        NotificationManagerCompat notificationManagerCompat =
                NotificationManagerCompat.from(BaseApplication.getAppContext());
        boolean isEnabled = notificationManagerCompat.areNotificationsEnabled();
        String msg = isEnabled ? "push权限开启" : "push权限关闭";
        callbackWithMsg(callback, isEnabled ? 1 : 0, msg);
    }

    /**
     * 关闭webview
     */
    public static void closeWebview(WebView webView, final JSONObject params, final Callback callback,
                                    BaseActivity baseActivity) {
        // Matches on the simple class name, ignoring case: a host named RegisterHtmlActivity is
        // not finished but gets an app_config_request broadcast instead, and any other host
        // activity finishes; no reply is sent either way.
        String className = baseActivity.getClass().getSimpleName();
        if (className.equalsIgnoreCase("RegisterHtmlActivity")) {
            BroadcastUtil.sendBroadcast(baseActivity, "app_config_request");
        } else {
            baseActivity.finish();
        }
    }


    /**
     * 关闭弹窗形式的webview
     */
    public static void closeWebviewDialog(WebView webView, final JSONObject params, final Callback callback, Object activity) {
        // A null params object skips the dismissal; only a Dialog or PopupWindow host is
        // dismissed, and any other host type is left as it is.
        if (params != null) {
            if (activity != null) {
                if (activity instanceof Dialog) {
                    ((Dialog) activity).dismiss();
                } else if (activity instanceof PopupWindow) {
                    ((PopupWindow) activity).dismiss();
                }
            }
        }
    }


    /**
     * Sends the code and msg with an empty data object; a null callback is ignored, and any
     * exception from building or applying the reply is only printed.
     */
    public static void callbackWithMsg(Callback callback, int code, String msg) {
        if (callback != null) {
            try {
                JSONObject data = new JSONObject();
                callback.apply(getJSONObject(code, msg, data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * H5创建礼物面板
     */
    public static void openGiftPanel(WebView webView, final JSONObject param, final Callback callback, Object activity) {
        // The provider is looked up by its router path on each call; when none is registered the
        // panel is skipped, but a dialog or popup host is still dismissed.
        IGiftProvider provider = (IGiftProvider) RouterManager.getProvider("/module_gift_impl/provider/GiftProvider");
        if (provider != null) {
            provider.showGiftPanelFromWeb(webView.getContext(), webView, param);
        }

        if (activity != null) {
            if (activity instanceof Dialog) {
                ((Dialog) activity).dismiss();
            } else if (activity instanceof PopupWindow) {
                ((PopupWindow) activity).dismiss();
            }
        }
    }

    /**
     * 房间礼物面板
     */
    public static void openRoomGiftPanel(WebView webView, JSONObject param, Callback callback, Object activity) {
        // Unlike openGiftPanel, this leaves the host open and sends no reply.
        IGiftProvider provider = (IGiftProvider) RouterManager.getProvider("/module_gift_impl/provider/GiftProvider");
        if (provider != null) {
            provider.sendGift(webView.getContext(), webView, param);
        }
    }


    /**
     * 礼物选中回调
     */
    public static void selectGift(WebView webView, final JSONObject param, final Callback callback, Object activity) {
        // Hands the selection to the provider's handleGiftJs, then dismisses a dialog or popup
        // host in the same way as openGiftPanel.
        IGiftProvider provider = (IGiftProvider) RouterManager.getProvider("/module_gift_impl/provider/GiftProvider");
        if (provider != null) {
            provider.handleGiftJs(webView, param);
        }

        if (activity != null) {
            if (activity instanceof Dialog) {
                ((Dialog) activity).dismiss();
            } else if (activity instanceof PopupWindow) {
                ((PopupWindow) activity).dismiss();
            }
        }
    }

    /**
     * html页复制文字
     */
    public static void copyTxtToClipboard(WebView webView, JSONObject params, final Callback callback, Object activity) {
        // Empty or missing content leaves the clipboard unchanged, and nothing is reported back to
        // the page.
        if (params != null) {
            String content = params.optString("content");
            if (!TextUtils.isEmpty(content)) {
                ClipboardUtil.copyToClipboard(BaseApplication.getAppContext(), content);
            }
        }
    }

    /**
     * html页打电话
     */
    public static void makeAPhoneCall(WebView webView, JSONObject param, Callback callback, BaseActivity baseActivity) {
        if (param != null) {
            String phoneNumber = param.optString("phoneNumber");
            // The number may arrive URL-encoded, so it is decoded before the tel: URI is built and
            // handed to an ACTION_VIEW intent started from the host activity.
            phoneNumber = toURLDecoded(phoneNumber);
            if (!TextUtils.isEmpty(phoneNumber)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phoneNumber));
                baseActivity.startActivity(intent);
            }
        }
    }

    /**
     * Returns an empty string for null or empty input. For example "a%20b+c" becomes "a b c". If
     * decoding throws, for example on a malformed escape such as "%zz", the input is returned
     * unchanged because decodedStr still holds it.
     */
    public static String toURLDecoded(String source) {
        if (source == null || source.equals("")) {
            return "";
        }
        String decodedStr = source;
        try {
            // Before decoding, the string goes through the platform default charset's bytes, which
            // are read back as UTF-8.
            source = new String(source.getBytes(), "UTF-8");
            decodedStr = URLDecoder.decode(source, "UTF-8");
        } catch (Exception exception) {
        }
        return decodedStr;
    }

    /**
     * html页打开网页
     */
    public static void openUrl(WebView webView, JSONObject param, Callback callback, Object activity) {
        if (param != null) {
            // Opens a page only when the decoded URL is non-empty and target is exactly "_blank";
            // other targets are ignored. An Activity host launches the page from itself, and any
            // other host launches it from the WebView's context.
            String URL = param.optString("URL");
            String target = param.optString("target");
            URL = toURLDecoded(URL);//url为可能为经过URLEncode编码的字符串
            if (!TextUtils.isEmpty(URL) && !TextUtils.isEmpty(target) && target.equals("_blank")) {
                if (activity instanceof Activity) {
                    BaseHtmlActivity.launch((Activity) activity, URL);
                } else {
                    BaseHtmlActivity.launch(webView.getContext(), URL);
                }
            }
        }
    }

    /**
     * 退出登录并关闭页面
     */
    public static void login(WebView webView, JSONObject params, Callback callback, BaseActivity activity) {
        // The order is logout, then finish, then the success reply; Callback.apply delivers that
        // reply only while the WebView is still referenced.
        AccountTool.logout(activity);
        activity.finish();
        setCallBack(callback);
    }

    //回调成功结果
    public static void setCallBack(Callback callback) {
        // The success reply is code 0, msg "ok" and empty data; share completion and login both
        // use it.
        if (callback != null) {
            try {
                JSONObject data = new JSONObject();
                callback.apply(getJSONObject(0, "ok", data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * h5 绑定微信返回
     */
    public static void bindWechat(WebView webView, JSONObject params, Callback callback, BaseActivity baseActivity) {
        if (params != null) {
            // Only the h5_wechat_bind broadcast is sent; the contents of params are not read.
            BroadcastUtil.sendBroadcast(baseActivity, "h5_wechat_bind");
        }
    }

    /**
     * webview准备好关闭
     */
    public static void webViewReadyClose(WebView webView, JSONObject params, Callback callback, BaseActivity activity) {
        // When the page passes close true to a BaseHtmlActivity host, back-press interception is
        // turned off; false or a missing key changes nothing.
        if (webView != null && params != null && activity instanceof BaseHtmlActivity) {
            if (params.optBoolean("close")) {
                ((BaseHtmlActivity) activity).disableGoBackIntercept();
            }
        }
    }

    /**
     * html选取照片
     */
    public static void getImage(WebView webView, JSONObject params, Callback callback, BaseActivity baseActivity) {
        if (params != null) {
            Bundle bundle = new Bundle();
            try {
                // getJSONObject throws when there is no "params" object, so that case ends in the
                // catch and nothing is sent; the inner type defaults to 0 and is passed on in an
                // h5_choose_user_img broadcast.
                JSONObject jsonObject = params.getJSONObject("params");
                if (jsonObject != null) {
                    int type = jsonObject.optInt("type");
                    bundle.putInt("type", type);
                    BroadcastUtil.sendBroadcastWithExtras(baseActivity, bundle, "h5_choose_user_img");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示Toast消息
     */
    public static void showToast(WebView webView, JSONObject jsonObject, Callback callback, Object activity) {
        // Does nothing without a WebView, a context or non-empty content, and never replies.
        if (webView != null && jsonObject != null) {
            Context context = webView.getContext();
            String content = jsonObject.optString("content");
            if (context != null && !TextUtils.isEmpty(content)) {
                ToastUtils.showToast(context, content);
            }
        }
    }

    public static void showFileChooseOrTakePhoto(BaseListenerActivity baseListenerActivity) {
        // Unlike the handlers, this takes only the activity, shows the avatar popup with its
        // default count and reports nothing.
        final UploadMediaView uploadMediaView = new UploadMediaView(baseListenerActivity);
        uploadMediaView.showAvatarPopupWithDefaultCount(true);
    }

    //保存图片
    public static void saveImage(WebView webView, JSONObject jsonObject, Callback callback, final BaseActivity activity) {
        if (jsonObject == null) {
            return;
        }
        String url = jsonObject.optString("url");
        // The file name is fixed when the request is made: the millisecond clock followed by .jpg,
        // so two saves in the same millisecond would share a name.
        final String name = System.currentTimeMillis() + ".jpg";
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Loads the image with the application context, writes the bitmap under
        // Constant.IMAGE_SAVE_DIR, and asks the media scanner to index it as image/jpeg; no reply
        // is sent on success or failure.
        ZAImageLoader.getLoader().with(BaseApplication.getAppContext()).load(url).into(new SimpleBitmapTarget() {
            @Override
            public void onResourceReady(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                String filename = BitmapUtils.saveBitmap(new File(Constant.IMAGE_SAVE_DIR, name), bitmap);
                MediaScannerConnection.scanFile(BaseApplication.getAppContext(), new String[]{filename}, new String[]{"image/jpeg"}, null);
            }
        });
    }

    //保存图片 by base64 string
    public static void saveImageWithBase64String(WebView webView, final JSONObject jsonObject, final Callback callback, final BaseActivity activity) {
        // Outcomes are reported through callbackWithMsg, with code 0 on success and code 1 for
        // null params, denied permission, a false result or an error from the use case.
        if (jsonObject == null) {
            callbackWithMsg(callback, 1, "保存失败");
            return;
        }
        // Decoding and saving run only after storage permission is granted, inside a UseCase built
        // from the activity's lifecycle provider.
        PermissionUtil.requestStoragePermission(activity, false, new PermissionUtil.PermissionCallback() {
            @Override
            public void onGrand() {
                UseCaseUtil.createManagerFor(activity.getLifecycleProvider())
                        .build(new UseCase<Boolean>() {
                            @Override
                            public Boolean exe() {
                                long start = System.currentTimeMillis();
                                String base64String = jsonObject.optString("base64String");
                                if (TextUtils.isEmpty(base64String)) {
                                    return null;
                                }
                                String base64Text;
                                String format;
                                // A PNG data-URL prefix is stripped and selects .png; any other
                                // input has a JPEG prefix stripped if one is present and is saved
                                // as .jpg, so bare base64 is treated as JPEG.
                                if (base64String.contains("data:image/png;base64,")) {
                                    base64Text = base64String.replaceFirst("data:image/png;base64,", "");
                                    format = ".png";
                                } else {
                                    base64Text = base64String.replaceFirst("data:image/jpeg;base64,", "");
                                    format = ".jpg";
                                }
                                try {
                                    // Any failure while decoding or saving returns false, which
                                    // onNext turns into code 1.
                                    byte[] bytes = Base64.decode(base64Text, Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                    AlbumUtils.saveBitmapToAlbum(activity, bitmap, format);
                                    // Logs how many milliseconds passed since exe started.
                                    LogUtils.info("saveImage", "time" + (System.currentTimeMillis() - start));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return false;
                                }
                                return true;
                            }
                        }).subscribe(new com.dalvebex.android.common.framework.usercase.Callback<Boolean>() {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        callbackWithMsg(callback, 1, "保存失败");
                    }

                    @Override
                    public void onNext(Boolean jsonObject) {
                        if (jsonObject) {
                            callbackWithMsg(callback, 0, "保存成功");
                        } else {
                            callbackWithMsg(callback, 1, "保存失败");
                        }
                    }
                });
            }

            @Override
            public void onDenied() {
                callbackWithMsg(callback, 1, "保存失败");
            }
        }, R.string.permission_storage_rationale);
    }

    /**
     * 打开app内页面
     */
    public static Object openAppView(WebView webView, JSONObject param, Callback callback, Object activity) {
        // Null params returns null and sends no reply.
        if (param == null) {
            return null;
        }
        boolean result = false;
        OpenAppViewParamEntity paramEntity;
        // Gson parses the whole param object; if parsing fails, paramEntity stays null, routing is
        // skipped, and a non-null callback gets code 1 "参数错误".
        try {
            String paramStr = param.toString();
            paramEntity = new Gson().fromJson(paramStr, OpenAppViewParamEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            paramEntity = null;
        }

        // Routing needs a page other than PAGE_UNDEFINED, which is the entity's value when the key
        // is missing.
        if (paramEntity != null && paramEntity.page != OpenAppViewParamEntity.PAGE_UNDEFINED) {
            ZARouter router = ZARouter.getInstance()
                    .setFromType(RouterFromType.HTML)
                    .setType(paramEntity.page);
            OpenAppViewParamEntity.Params entityParams = paramEntity.params;
            if (entityParams != null) {
                // Typed params fields are copied onto the router; fields the JSON leaves out keep
                // their Java defaults, 0 for numbers and null for strings.
                router.withStringValue(entityParams.title)
                        .setHtmlUrl(paramEntity.params.urlString)
                        .setSourceType(paramEntity.params.source)
                        .setTargetId(paramEntity.params.anchorID)
                        .withLongValue(paramEntity.params.objectID)
                        .setIndex(paramEntity.params.subTab);
            }
            // The raw params object is also passed as JSON text, so keys the entity does not
            // declare still reach the router.
            JSONObject jsonObject = param.optJSONObject("params");
            if (jsonObject != null) {
                router.setExtraJson(jsonObject.toString());
            }
            if (activity instanceof Activity) {
                result = router.route((Activity) activity);
            } else {
                result = router.route(webView.getContext());
            }
        }
        // needAsyncCallback returns false, so a non-null callback is answered at once, with code 0
        // "操作成功" when route returned true and code 1 "参数错误" otherwise, and the method returns
        // null.
        if (callback != null) {
            if (needAsyncCallback(paramEntity)) {
                if (paramEntity != null) {
                    callback.setAsyncCallbackPage(paramEntity.page);
                }
                return callback;
            }
            JSONObject data = new JSONObject();
            try {
                if (result) {
                    callback.apply(getJSONObject(0, "操作成功", data));
                } else {
                    callback.apply(getJSONObject(1, "参数错误", data));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * Builds {"code":…, "msg":…, "data":…}, where putOpt leaves out data when it is null; on
     * JSONException it returns null, which Callback.apply renders as the text null.
     */
    public static JSONObject getJSONObject(int code, String msg, JSONObject data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("msg", msg);
            jsonObject.putOpt("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }

    /**
     * Takes the parsed entity, which may be null, and returns false for every input.
     */
    public static boolean needAsyncCallback(OpenAppViewParamEntity entity) {
        return false;
    }
}
