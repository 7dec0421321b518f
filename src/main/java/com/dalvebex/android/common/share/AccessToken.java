/*
 * Serializable holder for a WeChat token result: token, expiry, refresh token, openid, scope and
 * unionid, plus errcode and errmsg. WxService.access emits it, and only three fields have getters.
 */
package com.dalvebex.android.common.share;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public final class AccessToken implements Serializable {

    @Nullable
    public String access_token;

    @Nullable
    public String expires_in;

    @Nullable
    public String refresh_token;

    @Nullable
    public String openid;

    @Nullable
    public String scope;

    @Nullable
    public String unionid;

    /**
     * Primitive int, so it reads 0 when the response did not set it.
     */
    public int errcode;

    @Nullable
    public String errmsg;

    @Nullable
    public final String getAccessToken() {
        return this.access_token;
    }

    public final int getErrcode() {
        return this.errcode;
    }

    @Nullable
    public final String getOpenid() {
        return this.openid;
    }
}
