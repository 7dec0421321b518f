// Stand-in for the NetEase NIM SDK (com.netease.nimlib, not served): login status.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN(1), LOGINED(6);

    private final int value;

    StatusCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
