/*
 * Turns a numeric route type plus loosely typed extras into an app action: opening a screen,
 * showing a dialog or media picker, starting a payment flow, reporting an event through the app
 * provider, or sending a delayed broadcast. Callers take the shared instance from getInstance,
 * chain setters to fill its public fields, then call route with a Context. Many cases act directly
 * and return. The rest only choose a router path, and the tail of route then builds a URI from
 * extraJson and pageType via ZARouterUtils.buildUrl and navigates. Because one instance is shared,
 * each configure-then-route sequence overwrites the fields left by the previous one.
 */
package com.dalvebex.android.common.framework.router;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.R;
import com.dalvebex.android.common.constants.MineBaseSource;
import com.dalvebex.android.common.framework.router.constants.RouterFromType;
import com.dalvebex.android.common.interfaces.iprovider.IAppProvider;
import com.dalvebex.android.common.media_manager.UploadMediaView;
import com.dalvebex.android.common.pay.OrderSource;
import com.dalvebex.android.common.pay.PayExtSource;
import com.dalvebex.android.common.utils.thread.HandlerUtils;
import com.dalvebex.android.common.web.h5.H5DialogManager;
import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.ActivityManager;
import com.talreren.base.frame.activity.BaseActivity;
import com.talreren.base.frame.view.IResultListenerView;
import com.talreren.base.util.ToastUtils;
import com.talreren.log.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ZARouter {
    /**
     * Single shared instance handed out by getInstance; all callers read and write the same
     * fields.
     */
    public static ZARouter instance;
    /**
     * JSON object text. Individual cases read keys from it, and for path-based routes buildUrl
     * copies its keys into the URI query; case 3 rewrites it in place.
     */
    public String extraJson = "";
    /**
     * Id passed to the live routes (13, 22-24) and to the noble pay route (44).
     */
    public long targetId;
    /**
     * Selects the branch in route; 0 does nothing but still returns true.
     */
    public int type = 0;
    public RouterFromType fromType = RouterFromType.DEFAULT;
    /**
     * Copied into OrderSource.sourceCode by the pay routes (28, 29, 40, 44) before they open.
     */
    public int sourceType;
    /**
     * Set by types 13, 20 and 22-24 from fromType, passed on to the live and event calls, and used
     * as the default source value in buildUrl.
     */
    public int pageType;
    public String htmlUrl = "";
    /**
     * Passed to reportAppEvent for types 20/37/38 and to openPayNoble; starts at -1.
     */
    public int index = -1;

    /**
     * Creates the instance on first use and resets it on every call under the class lock, so each
     * caller starts from DEFAULT fromType, type 0, empty htmlUrl and sourceType 0.
     */
    public static synchronized ZARouter getInstance() {
        if (instance == null) {
            instance = new ZARouter();
        }
        instance.reset();
        return instance;
    }

    /**
     * Clears only fromType, type, htmlUrl and sourceType; extraJson, targetId, index and pageType
     * carry over from the previous route unless the caller sets them again.
     */
    public final void reset() {
        fromType = RouterFromType.DEFAULT;
        type = 0;
        htmlUrl = "";
        sourceType = 0;
    }

    public ZARouter setIndex(int index) {
        this.index = index;
        return this;
    }

    public ZARouter setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * isBanner, isHtml and isPush compare fromType by identity; they choose pageType values, the
     * dialog mode in case 35, and whether case 20 finishes the activity.
     */
    public final boolean isBanner() {
        return RouterFromType.BANNER == fromType;
    }

    public ZARouter setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
        return this;
    }

    public final boolean isHtml() {
        return RouterFromType.HTML == fromType;
    }

    public final boolean isPush() {
        return RouterFromType.PUSH == fromType;
    }

    public ZARouter setFromType(RouterFromType fromType) {
        this.fromType = fromType;
        return this;
    }

    public ZARouter setSourceType(int sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    public ZARouter setTargetId(long targetId) {
        this.targetId = targetId;
        return this;
    }

    public ZARouter setExtraJson(String extraJson) {
        this.extraJson = extraJson;
        return this;
    }

    public ZARouter withLongValue(long targetId) {
        return this;
    }

    public ZARouter withStringValue(String extraJson) {
        return this;
    }

    /**
     * Returns true when the type was handled, including types whose action is skipped because the
     * context or extras do not fit. Returns false for a null context, for type 9, or when no path
     * could be chosen, and only the last of these shows a failure toast.
     */
    public boolean route(Context context) {
        LogUtils.debug("router mType =" + type);
        if (context == null) return false;
        String path;
        switch (type) {
            // Opens a page through the app provider with the raw extraJson, using the top activity
            // rather than the given context; nothing happens unless the top activity is a
            // BaseActivity. Exceptions are printed and the route still counts as handled.
            case 26:
                try {
                    Activity topActivity = ActivityManager.getInstance().getTopActivity();
                    IAppProvider appProvider = (IAppProvider) RouterManager.getProvider("/app/provider/AppProvider");
                    if (appProvider != null && topActivity instanceof BaseActivity) {
                        appProvider.openPage((BaseActivity) topActivity, extraJson);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            // Reads the "type" key, which is 0 when missing or when the JSON fails to parse, and
            // sends it with a start_live broadcast posted 2000 ms later on the main handler with
            // the application context.
            case 10036: {
                int isOpen = 0;
                try {
                    JSONObject jsonObject = new JSONObject(extraJson);
                    isOpen = jsonObject.optInt("type", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Copied into a final local so the anonymous Runnable can capture it.
                final int _isOpen = isOpen;
                HandlerUtils.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", _isOpen);
                        BroadcastUtil.sendBroadcastWithExtras(BaseApplication.getAppContext(), bundle, "start_live");
                    }
                }, 2000L);
                return true;
            }
            case 0:
                return true;
            case 1:
                // A non-empty htmlUrl is opened directly; otherwise the HTML activity is opened by
                // path with extraJson as query parameters.
                if (!TextUtils.isEmpty(htmlUrl)) {
                    ActivitySwitchUtils.openHtml(htmlUrl);
                    return true;
                }
                path = "/module_common/web/BaseHtmlActivity";
                break;
            case 2:
                path = "/module_message/message/P2PChatActivity";
                break;
            case 3:
                // Adds is_system=true and writes the result back into the extraJson field, so the
                // flag reaches the chat screen through buildUrl and stays on the shared instance
                // afterwards. Invalid JSON leaves extraJson unchanged.
                if (extraJson != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(extraJson);
                        jsonObject.put("is_system", true);
                        extraJson = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                path = "/module_message/message/P2PChatActivity";
                break;
            case 4:
                path = "/module_message/RecentVisitorMessageActivity";
                break;
            case 5:
                ActivitySwitchUtils.openInitiativePraiseList();
                return true;
            case 6:
                ActivitySwitchUtils.openPassivePraiseList();
                return true;
            case 7:
                path = "/module_message/ApplyToMyFriendActivity";
                break;
            case 8:
                path = "/module_message/BlindDateMessageActivity";
                break;
            case 9:
                // Reported as unhandled but, unlike the fallback below, shows no toast.
                return false;
            case 10:
                path = "/module_recommend/OtherProfileActivity";
                break;
            case 11:
                path = "/module_moment/moment/DetailActivity";
                break;
            case 12:
                path = "/module_mine/profile/MyProfileEditActivity";
                break;
            case 13:
            case 22:
            case 23:
            case 24:
                // pageType is 8 from a push, 9 from a banner, otherwise 10; for example a push
                // with type 23 opens the live provider with kind 4 and pageType 8.
                pageType = isPush() ? 8 : isBanner() ? 9 : 10;
                if (type == 13) {
                    ActivitySwitchUtils.openLive(null, targetId, pageType);
                } else {
                    // types 22..24 are passed on as kinds 3..5
                    ActivitySwitchUtils.openLiveProvider(null, targetId, type - 19, pageType);
                }
                return true;
            case 14:
                path = "/module_message/message/GroupProfileActivity";
                break;
            // Types 15 and 16 only report through the provider with fixed arguments; a missing
            // provider or a thrown exception still returns true.
            case 15:
                try {
                    IAppProvider appProvider = (IAppProvider) RouterManager.getProvider("/app/provider/AppProvider");
                    if (appProvider != null) {
                        appProvider.reportAppEvent(4, -1, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case 16:
                try {
                    IAppProvider appProvider = (IAppProvider) RouterManager.getProvider("/app/provider/AppProvider");
                    if (appProvider != null) {
                        appProvider.reportAppEvent(3, 0, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case 17:
                path = "/module_mine/IdCardAuthenticationActivity";
                break;
            case 19:
                path = "/module_mine/PhoneAuthenticationActivity";
                break;
            case 20:
            case 37:
            case 38:
                try {
                    IAppProvider appProvider = (IAppProvider) RouterManager.getProvider("/app/provider/AppProvider");
                    if (appProvider != null) {
                        // This local shadows the sourceType field: type 20 gives 1, type 38 gives
                        // 2, and type 37 stays 0.
                        int sourceType = 0;
                        if (this.type == 20) {
                            // Only type 20 sets pageType (5 push, 3 banner, otherwise 4); for 37
                            // and 38 pageType keeps whatever value the shared instance already
                            // held.
                            pageType = isPush() ? 5 : isBanner() ? 3 : 4;
                            sourceType = 1;
                        } else if (this.type == 38) {
                            sourceType = 2;
                        }
                        // When the route came from HTML and the provider does not allow the
                        // context, the hosting activity is finished, and the event is still
                        // reported afterwards.
                        if (isHtml() && context instanceof Activity && !appProvider.isAllowed(context)) {
                            ((Activity) context).finish();
                        }
                        appProvider.reportAppEvent(sourceType, index, pageType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case 21:
                path = "/module_mine/VideoAuthActivity";
                break;
            case 28: {
                // Stays null unless extraJson holds a positive liveType, so missing, zero or
                // unparseable values give the pay screen no extra source.
                PayExtSource extSource = null;
                if (!TextUtils.isEmpty(extraJson)) {
                    try {
                        JSONObject jsonObject = new JSONObject(extraJson);
                        int liveType = jsonObject.optInt("liveType", 0);
                        if (liveType > 0) {
                            extSource = new PayExtSource();
                            extSource.setLiveType(liveType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Set from this route's sourceType before the pay screen is opened; types 29, 40
                // and 44 do the same.
                OrderSource.sourceCode = sourceType;
                ActivitySwitchUtils.openPayRoseWithSource(extSource);
                return true;
            }
            case 29:
                OrderSource.sourceCode = sourceType;
                ActivitySwitchUtils.openPayVipIfNeeded();
                return true;
            case 30:
                // Media routes act only when the context is an IResultListenerView; otherwise
                // nothing is shown but true is still returned.
                if (context instanceof IResultListenerView) {
                    int photoCount = 0;
                    if (!TextUtils.isEmpty(extraJson)) {
                        try {
                            JSONObject jsonObject = new JSONObject(extraJson);
                            photoCount = jsonObject.optInt("source", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The photo count comes from the "source" key and is stored in a static before
                    // the view is created; missing or invalid JSON stores 0.
                    MineBaseSource.photoCount = photoCount;
                    UploadMediaView uploadMediaView = new UploadMediaView((IResultListenerView) context);
                    uploadMediaView.showAvatarPopupWithDefaultCount(true);
                    // Registered as a lifecycle observer only when the context is a
                    // LifecycleOwner; types 31 and 32 create their view without registering it.
                    if (context instanceof LifecycleOwner) {
                        ((LifecycleOwner) context).getLifecycle().addObserver(uploadMediaView);
                    }
                }
                return true;
            case 31:
                if (context instanceof IResultListenerView) {
                    (new UploadMediaView((IResultListenerView) context)).startCameraCapture(false);
                }
                return true;
            case 32:
                if (context instanceof IResultListenerView) {
                    (new UploadMediaView((IResultListenerView) context)).selectAvatarFromAlbum(false);
                }
                return true;
            case 33:
                path = "/module_live/HnTrainingActivity";
                break;
            case 34:
                if (context instanceof IResultListenerView) {
                    UploadMediaView uploadMediaView = new UploadMediaView((IResultListenerView) context);
                    uploadMediaView.showPhotoPopup(true, 1);
                    if (context instanceof LifecycleOwner) {
                        ((LifecycleOwner) context).getLifecycle().addObserver(uploadMediaView);
                    }
                }
                return true;
            case 35:
                if (!TextUtils.isEmpty(htmlUrl)) {
                    // Dialog mode is 1 for banner origins and 3 otherwise. An empty htmlUrl sets
                    // path to null, so the route falls through to the failure toast and returns
                    // false.
                    H5DialogManager.show(context, htmlUrl, isBanner() ? 1 : 3);
                    return true;
                }
                path = null;
                break;
            case 36:
                path = "/module_mine/MateConditionEditActivity";
                break;
            case 39: {
                long topicId = 0L;
                int source = 0;
                try {
                    // Missing keys or invalid JSON leave topicId and source at 0, and the topic
                    // screen is still opened.
                    JSONObject jsonObject = new JSONObject(extraJson);
                    topicId = jsonObject.optLong("topicId", 0L);
                    source = jsonObject.optInt("source", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RouterManager.buildSlidePostcard("/moment/TopicDetailActivity")
                        .withInt("source", source)
                        .withLong("topicId", topicId)
                        .navigation();
                return true;
            }
            case 40:
                // An empty extraJson skips the pay screen entirely but still returns true.
                if (!TextUtils.isEmpty(extraJson)) {
                    int productId = 0;
                    String productName = "";
                    String price = "";
                    int payType = 0;
                    PayExtSource extSource = null;
                    try {
                        JSONObject jsonObject = new JSONObject(extraJson);
                        productId = jsonObject.optInt("productId", 0);
                        productName = jsonObject.optString("productName", "");
                        price = jsonObject.optString("price", "");
                        // The JSON "type" key is the pay type, separate from the route type field.
                        payType = jsonObject.optInt("type", 0);
                        int liveType = jsonObject.optInt("liveType", 0);
                        if (liveType > 0) {
                            extSource = new PayExtSource();
                            extSource.setLiveType(liveType);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    OrderSource.sourceCode = sourceType;
                    RouterManager.buildSlidePostcard("/module_mine/pay/SurePayActivity")
                            .withInt("productId", productId)
                            .withString("productName", productName)
                            .withString("price", price)
                            .withInt("type", payType)
                            .withSerializable("extra_source", extSource)
                            .navigation();
                }
                return true;
            case 43:
                SystemRouter.openNotificationSetting(context);
                return true;
            case 44:
                OrderSource.sourceCode = sourceType;
                ActivitySwitchUtils.openPayNoble(targetId, index);
                return true;
            case 45:
                SystemRouter.openSystemSetting();
                return true;
            // Unknown types, including 18, 25, 27, 41 and 42, leave path null and end at the
            // failure toast.
            default:
                path = null;
                break;
        }

        if (!TextUtils.isEmpty(path)) {
            String reportUrl = ZARouterUtils.buildUrl(extraJson, path, pageType);
            Activity top = ActivityManager.getInstance().getTopActivity();
            if (top != null) {
                RouterManager.navigateToUriWithContext(top, Uri.parse(reportUrl));
            } else {
                RouterManager.navigateToUri(Uri.parse(reportUrl));
            }
            return true;
        }
        // Reached for type 35 without htmlUrl and for unknown types; uses the application context,
        // not the caller's.
        ToastUtils.showToast(BaseApplication.getAppContext(), R.string.router_failed_toast);
        return false;
    }
}
