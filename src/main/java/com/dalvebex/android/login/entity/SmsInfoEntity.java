/*
 * Reply data for sendPhoneIdentity, carrying a sign string.
 */
package com.dalvebex.android.login.entity;

import com.dalvebex.android.common.framework.network.ZAResponse;

public class SmsInfoEntity extends ZAResponse.Data {

    public String sign;

    public SmsInfoEntity() {
        super();
    }
}
