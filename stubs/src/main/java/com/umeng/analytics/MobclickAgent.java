// Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng, not on a registry here): it keeps
// the configuration it is started with and reports nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static boolean flag;
    public static UMAnalyticsConfig config;

    /** The one boolean switch InitService sets before starting. */
    public static void a(boolean value) {
        flag = value;
    }

    public static void startWithConfigure(UMAnalyticsConfig analyticsConfig) {
        config = analyticsConfig;
    }

    public static class UMAnalyticsConfig {
        public final Context context;
        public final String appKey;
        public final String channelId;

        public UMAnalyticsConfig(Context context, String appKey, String channelId) {
            this.context = context;
            this.appKey = appKey;
            this.channelId = channelId;
        }
    }
}
