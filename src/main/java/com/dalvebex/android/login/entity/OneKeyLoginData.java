/*
 * Holds the appId, version and token that LoginPresenter forwards to both one-key requests.
 */
package com.dalvebex.android.login.entity;

import com.talreren.network.entity.BaseEntity;

public class OneKeyLoginData extends BaseEntity {
    public String appId;
    public String version;
    public String token;

    @Override
    public String[] getEqualityFields() {
        return null;
    }
}
