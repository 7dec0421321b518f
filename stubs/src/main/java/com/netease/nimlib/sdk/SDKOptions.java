// Stand-in for the NetEase NIM SDK (com.netease.nimlib, not served): start-up options.
package com.netease.nimlib.sdk;

public class SDKOptions {
    public boolean preloadAttach = true;
    public boolean disableAwake;
    public boolean improveSDKProcessPriority = true;
    public String sdkStorageRootPath;
}
