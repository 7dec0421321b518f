/*
 * Empty subclass of ZAResponse.Data that adds no fields or behavior.
 */
package com.dalvebex.android.mine.setting.entity;

import com.dalvebex.android.common.framework.network.ZAResponse;

public class LoginOutEntity extends ZAResponse.Data {
}
