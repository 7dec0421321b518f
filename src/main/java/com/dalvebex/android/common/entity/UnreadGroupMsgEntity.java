/*
 * Carries the count of unread group messages.
 */
package com.dalvebex.android.common.entity;

import com.dalvebex.android.common.framework.network.ZAResponse;

public class UnreadGroupMsgEntity extends ZAResponse.Data {
    public int count;
}
