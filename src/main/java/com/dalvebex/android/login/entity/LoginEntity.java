/*
 * Login reply data. accountExist decides between finishing the login and the profile step, which
 * uses the tokens and switches.
 */
package com.dalvebex.android.login.entity;

import com.dalvebex.android.common.framework.network.ZAResponse;

/**
 * 登录后返回的实体
 */
public class LoginEntity extends ZAResponse.Data {
    public boolean accountExist;
    public long userId;

    public String temporaryToken;
    public String stageToken;
    public ProfileSwitchEntity switches;
}
