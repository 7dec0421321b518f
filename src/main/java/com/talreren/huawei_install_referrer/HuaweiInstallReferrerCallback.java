/*
 * Receives a referrer string with a list of ids, or a failure notice.
 */
package com.talreren.huawei_install_referrer;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface HuaweiInstallReferrerCallback {
    void onReceived(@NotNull String referrer, @NotNull List<String> ids);

    void onFailed();
}
