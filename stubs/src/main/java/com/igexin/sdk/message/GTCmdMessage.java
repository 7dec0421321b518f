// Stand-in for the Getui push SDK's command-result message (com.getui:gtsdk, not served).
package com.igexin.sdk.message;

public class GTCmdMessage {

    private final String appid;
    private final String clientId;
    private final String pkgName;
    private final int action;

    public GTCmdMessage(String appid, String clientId, String pkgName, int action) {
        this.appid = appid;
        this.clientId = clientId;
        this.pkgName = pkgName;
        this.action = action;
    }

    public String getAppid() {
        return appid;
    }

    public String getClientId() {
        return clientId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getAction() {
        return action;
    }
}
