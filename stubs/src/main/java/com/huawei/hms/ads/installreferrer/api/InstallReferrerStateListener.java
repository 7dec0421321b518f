// Stand-in for the Huawei Ads install-referrer SDK (not served by any registry here): the listener that the
// SDK's client calls back when its connection to the market is set up or lost.
package com.huawei.hms.ads.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
