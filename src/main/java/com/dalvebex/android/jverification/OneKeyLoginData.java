/*
 * Holds the app id, token and SDK version used for one-key login; getEqualityFields returns null.
 */
package com.dalvebex.android.jverification;

import com.talreren.network.entity.BaseEntity;

/**
 * 一键登录的数据
 */

public class OneKeyLoginData extends BaseEntity {

    @Override
    public String[] getEqualityFields() {
        return null;
    }

    //getAppKey的返回
    public String appId;

    //获取token的返回的token
    public String token;

    //sdk的版本号
    public String version;
}
