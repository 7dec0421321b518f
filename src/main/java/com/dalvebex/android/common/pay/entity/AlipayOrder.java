/*
 * Alipay create-order payload; only orderInfo is read, as the string handed to the SDK.
 */
package com.dalvebex.android.common.pay.entity;

import com.talreren.network.entity.BaseEntity;

public class AlipayOrder extends BaseEntity {

    public String orderInfo;
    public String orderId;

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }
}
