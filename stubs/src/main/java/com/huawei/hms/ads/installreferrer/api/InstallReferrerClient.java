// Stand-in for the Huawei Ads install-referrer SDK (not served by any registry here): the client that hands
// out the referrer details the market recorded for this install.
package com.huawei.hms.ads.installreferrer.api;

public class InstallReferrerClient {
    private final ReferrerDetails details;

    public InstallReferrerClient(ReferrerDetails details) {
        this.details = details;
    }

    public ReferrerDetails getInstallReferrer() {
        return details;
    }
}
