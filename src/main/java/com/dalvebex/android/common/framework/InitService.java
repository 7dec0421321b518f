/*
 * Runs app-wide SDK setup on the IntentService worker thread, in a fixed order. The order is push,
 * database manager, analytics, X5 browser environment, device info, registered init actions, crash
 * reporting, video proxy cache and face renderer. initCrashReport reads the app version from
 * DeviceInfoManager, so it runs after loadDeviceInfo is started. InitActionDealer.runAll runs only
 * the actions registered before this intent is handled.
 */
package com.dalvebex.android.common.framework;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.dalvebex.android.common.db.CommonDatabaseManager;
import com.dalvebex.android.common.faceunity.authpack;
import com.dalvebex.android.common.framework.device.DeviceInfoManager;
import com.dalvebex.android.common.push.ZAPush;
import com.dalvebex.android.common.push.config.ZAPushConfig;
import com.dalvebex.android.common.utils.channel.ChannelUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.talreren.base.util.FilePathUtils;
import com.talreren.faceunity.FURenderer;
import com.talreren.lib.media.player.http_proxy_cache.HttpProxyCacheConfig;
import com.talreren.lib.media.player.http_proxy_cache.HttpProxyCacheManager;

public class InitService extends IntentService {

    /**
     * The worker thread is named after the IntentService class, not this subclass.
     */
    private static final String workerThreadName = IntentService.class.getName();

    public InitService() {
        super(workerThreadName);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The application context outlives this service, which stops once onHandleIntent returns,
        // so every SDK here is handed that context.
        Context context = getApplicationContext();
        //初始化推送
        ZAPush.setConfig(new ZAPushConfig());
        // The push config is set before the manager is fetched and initialized.
        ZAPush.getManager().initialize(context);

        // getInstance is called only for its side effect of creating the manager; the return value
        // is discarded.
        CommonDatabaseManager.getInstance(context);

        //友盟统计
        MobclickAgent.a(false);
        // Analytics are tagged with the channel from ChannelUtils, the same channel later passed
        // to crash reporting.
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(context, "YOUR_UMENG_APP_KEY", ChannelUtils.getChannel(context)));

        //初始化腾讯浏览服务
        QbSdk.initX5Environment(context, null);

        DeviceInfoManager.getInstance().loadDeviceInfo(null);
        // Actions registered after this call are not run by it.
        InitActionDealer.runAll();

        initCrashReport();
        initHttpProxyCache();

        // The face renderer is set up last, with bytes built by authpack.
        FURenderer.init(context, authpack.buildAuthBytes());

    }

    /**
     * Builds a Bugly strategy tagged with the channel, app version and package name, then starts
     * crash reporting; false turns off Bugly's debug mode.
     */
    private void initCrashReport() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        strategy.setAppChannel(ChannelUtils.getChannel(getApplicationContext()));
        strategy.setAppVersion(DeviceInfoManager.getInstance().getAppVersion());
        strategy.setAppPackageName(getPackageName());
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
    }

    /**
     * 初始化视频代理缓存
     */
    public void initHttpProxyCache() {
        // The cache is capped at 512L * 1024 * 1024 = 536,870,912 bytes (512 MiB) and stored in
        // the video cache directory from FilePathUtils.
        HttpProxyCacheConfig config = new HttpProxyCacheConfig.Builder()
                .setMaxCacheSize(512L * 1024 * 1024)
                .setCacheDirectory(FilePathUtils.getVideoCacheDir())
                .build();
        HttpProxyCacheManager.setConfig(config);
    }

}
