/*
 * Concrete IM configuration backed by app services. The user id comes from AccountManager and the
 * login credentials are built in getUserInfo. Server addresses are fetched over the network. A
 * forced logout shows a toast and then logs out, and chat messages are forwarded to the app
 * provider. The Retrofit service and the app provider are created lazily and cached in fields, and
 * the business id is still inherited from DefaultIMConfig.
 */
package com.dalvebex.android.common.framework.im.config;

import com.google.gson.Gson;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.framework.device.DeviceInfoManager;
import com.dalvebex.android.common.framework.im.api.IMConnectService;
import com.dalvebex.android.common.framework.im.callback.ISimpleCallback;
import com.dalvebex.android.common.framework.im.entity.IMConnectEntity;
import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.dalvebex.android.common.framework.network.CookieManager;
import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.interfaces.iprovider.IAppProvider;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.utils.AccountTool;
import com.talreren.base.ActivityManager;
import com.talreren.base.encrypt.MD5Util;
import com.talreren.base.util.ToastUtils;
import com.talreren.im.api.entity.ZAIMUserInfo;
import com.talreren.log.LogUtils;
import com.talreren.network.ZANetwork;

/**
 * 详细的配置实现
 */

public class ZAIMConfig extends DefaultIMConfig{

    public final String tag = ZAIMConfig.class.getSimpleName();
    /**
     * Created on the first fetchServers call and reused afterwards.
     */
    public IMConnectService connectService;
    /**
     * Looked up through the router on the first chat message; while the lookup returns null, it is
     * tried again on each message.
     */
    public IAppProvider appProvider;

    @Override
    public long getUserId() {
        return AccountManager.getInstance().getUserId();
    }

    @Override
    public ZAIMUserInfo getUserInfo() {
        // Built fresh on each call, so the token and ids reflect the current account state.
        ZAIMUserInfo info = new ZAIMUserInfo();

        long uid = getUserId();
        // The signature is the MD5 of the uid's decimal text followed by a fixed salt string; for
        // example, uid 1001 hashes "1001" plus the salt.
        info.sign = MD5Util.md5(uid +"YOUR_SIGN_SALT");
        info.token = CookieManager.getToken();
        info.uid = uid;
        info.platform = 17;
        // appVersion is taken from the SDK version, and deviceId from the MAC address reported by
        // DeviceInfoManager.
        info.appVersion = DeviceInfoManager.getInstance().getSdkVersion();
        info.businessId = getBusinessId();
        info.deviceId = DeviceInfoManager.getInstance().getMacAddress();

        return info;
    }

    @Override
    public void fetchServers(final ISimpleCallback<IMConnectEntity> callback) {
        if(connectService == null) {
            connectService = ZANetwork.createService(IMConnectService.class);
        }

        // Every outcome calls the callback exactly once: with the data on success, and with null
        // on a business error or a transport error, so callers only need a null check.
        ZANetwork.getRequestManager().request(
                connectService.getIMAvailableServer()
        ).callback(new ZANetworkCallback<ZAResponse<IMConnectEntity>>() {
            @Override
            public void onSuccess(ZAResponse<IMConnectEntity> response) {
                // The callback runs before logging, so an exception thrown by the callback skips
                // the log line.
                callback.onResult(response.data);
                LogUtils.debug(tag, "getIpList() from net success:" +
                                new Gson().toJson(response.data));
            }

            @Override
            public void showErrorMessage(String code, String errorBody) {
                callback.onResult(null);
                LogUtils.debug(tag, "getIpList() from net business error:" + errorBody);
            }

            @Override
            public void onError(Throwable e) {
                callback.onResult(null);
                // e may be null, so its message is read only after a null check.
                LogUtils.debug(tag, "getIpList() from net error:" + (e == null ? "null" : e.getMessage()));
            }
        });
    }

    @Override
    public void onForceLogout(String msg) {
        ToastUtils.showToast(BaseApplication.getContext(),msg);
        // Shows the server's message first, then logs out with the current top activity as the
        // context.
        AccountTool.logout(ActivityManager.getInstance().getTopActivity());
    }

    @Override
    public void onChatMessage(ChatMessageEntity data) {
        // Null messages are dropped before any provider lookup.
        if(data == null) {
            return;
        }
        if(appProvider == null) {
            appProvider = (IAppProvider) RouterManager.getProvider("/app/provider/AppProvider");
        }
        // If no provider is registered under that route, the message is discarded without notice.
        if(appProvider != null) {
            appProvider.sendChatMessage(data);
        }
    }

    @Override
    public int getPlatform() {
        return 17;
    }
}
